/*
 * Lets a Kotlin property be declared with by PrefDelegate(key, default). Each read and write goes
 * straight to PrefsHelper, and no value is cached in the object.
 */
package com.briteto.p4bu.common.utils

import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A String property kept in the app's preferences under [key]. */
class PrefDelegate(private val key: String, private val default: String) : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String =
        PrefsHelper.getInstance().getString(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        PrefsHelper.getInstance().putString(key, value)
    }
}
