/*
 * STAND-IN for the RxHttp library (not served by the registry): only the calls the app makes,
 * toAwait / await / tryAwait, done for real over OkHttp and Gson.
 */
package rxhttp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type

/** A request ready to be sent. */
class CallFactory(val client: OkHttpClient, val request: Request)

/** The result of a request, got by suspending. */
interface Await<T> {
    suspend fun await(): T
}

/** Sends the request and parses the body as [T] (a String body is returned as it is). */
inline fun <reified T> CallFactory.toAwait(): Await<T> = toAwait(object : TypeToken<T>() {}.type)

fun <T> CallFactory.toAwait(type: Type): Await<T> = object : Await<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${request.url}")
            val body = response.body?.string() ?: throw IOException("empty body ${request.url}")
            @Suppress("UNCHECKED_CAST")
            if (type == String::class.java) body as T
            else Gson().fromJson<T>(body, type) ?: throw IOException("empty body ${request.url}")
        }
    }
}

/** Like await, but a failure gives null (and is handed to [onError]). */
suspend fun <T> Await<T>.tryAwait(onError: ((Throwable) -> Unit)? = null): T? =
    try {
        await()
    } catch (e: Throwable) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        onError?.invoke(e)
        null
    }
