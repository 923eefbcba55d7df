// Stand-in for the JS bridge library's configuration (the maker's own library, not fetched).
package de.renmezo.oasisjsbridge

class JsBridgeConfig private constructor(
    /** Extensions the bridge installs in the global scope before any script runs. */
    val xhrEnabled: Boolean,
    val consoleEnabled: Boolean,
    val timersEnabled: Boolean
) {
    companion object {
        /** Console, timers and XMLHttpRequest, as a browser-like script expects them. */
        @JvmStatic
        fun standardConfig(): JsBridgeConfig = JsBridgeConfig(xhrEnabled = true, consoleEnabled = true, timersEnabled = true)
    }
}
