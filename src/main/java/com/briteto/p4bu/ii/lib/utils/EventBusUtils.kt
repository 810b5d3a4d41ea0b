/*
 * Registers with or unregisters from the default EventBus only when needed, because EventBus
 * throws when the same subscriber registers twice.
 */
package com.briteto.p4bu.ii.lib.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }
}
