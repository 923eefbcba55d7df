/*
 * Logs every command and push token it receives at verbose level under the EasyTracker tag, marked
 * with its identifier, and ignores lifecycle and debug settings.
 */
package de.jalrovik.easytracking

import android.annotation.SuppressLint
import android.util.Log

/**
 * A simple Tracker implementation
 * Who may be used for debugging
 *
 */

internal class EchoTracker(override val identifier: String) : EasyTrackerInterface {
    override val sdkVersion: String = "1"

    @SuppressLint("LogNotTimber")
    override fun process(command: TrackerCommand) {
        // The command is written out with its toString, so a data class shows all its fields.
        Log.v("EasyTracker", "EchoTracker <$identifier> received command: $command")
    }

    override fun registerDevicePushToken(token: String?) {
        Log.v("EasyTracker", "EchoTracker <$identifier> registerDevicePushToken: $token")
    }

    override fun setActivityLifecycleWrapper(activityLifecycleWrapper: ActivityLifecycleWrapper?) {
        // Ignore
    }

    override fun setDebug(debug: Boolean) {
        // Ignore
    }
}
