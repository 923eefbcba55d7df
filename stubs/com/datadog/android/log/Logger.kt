// Stand-in for the Datadog Android SDK 1.x logger (com.datadog.android.log.Logger). Plain: nothing
// is uploaded; with logcat logs enabled an entry goes to logcat, as the SDK does.
package com.datadog.android.log

import android.util.Log

class Logger private constructor(private val logcatLogsEnabled: Boolean) {

    fun e(message: String, throwable: Throwable? = null) {
        if (logcatLogsEnabled) {
            Log.e("Datadog", message, throwable)
        }
    }

    class Builder {
        private var logcatLogsEnabled = false
        fun setNetworkInfoEnabled(enabled: Boolean): Builder = this
        fun setLogcatLogsEnabled(enabled: Boolean): Builder = apply { logcatLogsEnabled = enabled }
        fun build(): Logger = Logger(logcatLogsEnabled)
    }
}
