// Stand-in for the JS bridge library's configuration (the maker's own library, not fetched).
package de.renmezo.oasisjsbridge

import okhttp3.OkHttpClient

class JsBridgeConfig private constructor() {

    /** XMLHttpRequest: the client it sends with (a default one if null) and its User-Agent. */
    class XhrConfig {
        var okHttpClient: OkHttpClient? = null
        var userAgent: String? = null
    }

    /** console.*: where messages go (android.util.Log priority, text); Logcat if null. */
    class ConsoleConfig {
        var appendMessage: ((Int, String) -> Unit)? = null
    }

    val xhrConfig = XhrConfig()
    val consoleConfig = ConsoleConfig()

    companion object {
        /** Console, timers and XMLHttpRequest, as a browser-like script expects them. */
        @JvmStatic
        fun standardConfig(): JsBridgeConfig = JsBridgeConfig()
    }
}
