package com.briteto.p4bu.ii.lib.utils

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * One shared OkHttp client with a 15-second connect timeout and a 30-second read timeout.
 */
object HttpUtil {
    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    @JvmStatic
    fun postJson(url: String, json: String): Response =
        client.newCall(
            Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        ).execute()
}
