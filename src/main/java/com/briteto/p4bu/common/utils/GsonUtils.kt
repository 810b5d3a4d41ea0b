/*
 * Converts between objects and JSON with one shared Gson instance. Bad input returns null or an
 * empty list instead of throwing.
 */
package com.briteto.p4bu.common.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun jsonCreate(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> json2Bean(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            null
        }

    @JvmStatic
    fun <T> json2BeanArrayPlus(json: String, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (json.isEmpty()) return list
        try {
            // JSON that is not an array, or one bad element, clears the whole list, so the result
            // holds either every element or none.
            JsonParser.parseString(json).asJsonArray.forEach { list.add(gson.fromJson(it, clazz)) }
        } catch (e: RuntimeException) {
            list.clear()
        }
        return list
    }
}
