/*
 * Builds a form POST fluently: post(url).param(...).parseAs(type) fixes the request, then
 * observeOn and callback choose where and what to call, and start enqueues it on HttpUtil.client.
 * Each start ends in exactly one of onSuccess or onFail.
 */
package network

import com.briteto.p4bu.ii.lib.utils.HttpUtil
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.Executor

/** A form POST whose JSON answer is parsed and handed to a callback. */
object HttpRequest {
    fun post(url: String): Builder = Builder(url)

    class Builder(private val url: String) {
        private val form = FormBody.Builder()

        fun param(key: String, value: String): Builder = apply { form.add(key, value) }

        // The request is built here and Parsed has no param method, so every parameter must be
        // added before parseAs.
        fun <T> parseAs(clazz: Class<T>): Parsed<T> = Parsed(Request.Builder().url(url).post(form.build()).build(), clazz)
    }

    class Parsed<T>(private val request: Request, private val clazz: Class<T>) {
        /**
         * By default callbacks run inline on OkHttp's callback thread, not the main thread.
         */
        private var executor: Executor = Executor { it.run() }
        /**
         * Without callback(), results are dropped by these no-op defaults.
         */
        private var onSuccess: (T) -> Unit = {}
        private var onFail: (Throwable) -> Unit = {}

        fun observeOn(executor: Executor): Parsed<T> = apply { this.executor = executor }

        fun callback(onSuccess: (T) -> Unit, onFail: (Throwable) -> Unit): Parsed<T> = apply {
            this.onSuccess = onSuccess
            this.onFail = onFail
        }

        fun start() {
            HttpUtil.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    executor.execute { onFail(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val result = try {
                        response.use {
                            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                            // Gson returns null for an empty body, which is turned into an error;
                            // malformed JSON throws and also reaches onFail.
                            Gson().fromJson(it.body?.string(), clazz) ?: throw IOException("empty body")
                        }
                    } catch (e: Exception) {
                        executor.execute { onFail(e) }
                        // Returning here keeps onSuccess from running after a failure.
                        return
                    }
                    executor.execute { onSuccess(result) }
                }
            })
        }
    }
}
