package http

object HttpState {
    /** The last request failed on TLS, most likely because the clock is wrong. */
    @Volatile
    var sslError = false
        private set

    fun setSslError(error: Boolean) {
        sslError = error
    }
}
