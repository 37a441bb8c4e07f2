/*
 * Keeps one shared Gson that turns a JSON array string into a list of a given element type, using
 * an empty list when parsing gives null, and turns objects into JSON.
 */
package com.ellelix.zcgame.common.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = Gson()

    /** json 数组 -> 对象列表 */
    fun <T> parserJsonToArrayBeans(json: String?, clazz: Class<T>): List<T> {
        val type = TypeToken.getParameterized(List::class.java, clazz).type
        return gson.fromJson<List<T>>(json, type) ?: ArrayList()
    }

    fun toJsonString(obj: Any?): String = gson.toJson(obj)
}
