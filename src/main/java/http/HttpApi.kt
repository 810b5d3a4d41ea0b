package http

import com.briteto.p4bu.ii.lib.utils.HttpUtil
import okhttp3.Request
import rxhttp.CallFactory

/** Entry point of the app's RxHttp-style requests. */
object HttpApi {
    fun get(url: String): CallFactory =
        CallFactory(HttpUtil.client, Request.Builder().url(url).get().build())
}
