/*
 * Returns an Await whose download starts only when await is called; it then runs on
 * Dispatchers.IO, streams the body into path in 8 KiB chunks, and resolves to path.
 */
package http

import com.briteto.p4bu.ii.lib.utils.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import rxhttp.Await
import java.io.File
import java.io.IOException

/** Downloads a file to a local path, telling the progress in percent. */
object Downloader {
    fun download(url: String, path: String, onProgress: (Int) -> Unit): Await<String> = object : Await<String> {
        override suspend fun await(): String = withContext(Dispatchers.IO) {
            HttpUtil.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $url")
                val body = response.body ?: throw IOException("empty body: $url")
                val total = body.contentLength()
                val file = File(path)
                file.parentFile?.mkdirs()
                var done = 0L
                var last = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Long arithmetic avoids overflow on large files; for 20000 bytes,
                            // reads of 8192 give 40, then 81, then 100. When the length is unknown
                            // (-1) the percent stays 0.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            // Only a change of percent is reported, so small chunks do not flood
                            // the callback; it runs on the IO thread.
                            if (percent != last) {
                                last = percent
                                onProgress(percent)
                            }
                        }
                    }
                }
                path
            }
        }
    }
}
