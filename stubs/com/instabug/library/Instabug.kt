// Stand-in for the Instabug SDK (com.instabug.library.Instabug), bug and crash reporting service.
// The code calls the older API (builder threshold, CrashReporting.reportException) that the served
// 15.x no longer has, and whose native part cannot load on the JVM. Plain: nothing is recorded or
// sent; calls are written to logcat under the tag "Instabug" so that they can be seen.
package com.instabug.library

import android.app.Application
import android.util.Log
import com.instabug.library.ui.onboarding.WelcomeMessage

object Instabug {

    @JvmStatic
    fun logUserEvent(eventName: String) {
        Log.v("Instabug", "logUserEvent: $eventName")
    }

    @JvmStatic
    fun setWelcomeMessageState(state: WelcomeMessage.State) {
        Log.v("Instabug", "setWelcomeMessageState: $state")
    }

    class Builder(private val application: Application, private val token: String) {
        fun setSdkDebugLogsLevel(level: Int): Builder = this
        fun setShakingThreshold(threshold: Int): Builder = this
        fun build() {
            Log.v("Instabug", "build: ${application.packageName}")
        }
    }
}
