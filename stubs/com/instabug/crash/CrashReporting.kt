// Stand-in for the Instabug SDK's crash reporting (com.instabug.crash.CrashReporting). Plain: the
// report is not kept or sent, only written to logcat under the tag "Instabug".
package com.instabug.crash

import android.util.Log

object CrashReporting {
    @JvmStatic
    fun reportException(throwable: Throwable) {
        Log.e("Instabug", "reportException", throwable)
    }
}
