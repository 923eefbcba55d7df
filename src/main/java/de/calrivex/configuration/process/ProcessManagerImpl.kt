/*
 * Restarts the app by starting ProcessPhoenix's PhoenixActivity in a new task. It passes the app's
 * default launch intent and the current process id to that activity as extras.
 */
package de.calrivex.configuration.process

import android.content.Context
import android.content.Intent
import android.os.Process

import com.jakewharton.processphoenix.PhoenixActivity

class ProcessManagerImpl(
    val applicationContext: Context,
) : ProcessManager {
    override fun restart() {
        // obtain the default launch intent
        val packageManager = applicationContext.packageManager
        // Throws when the package has no launchable activity, so a restart never starts with
        // nothing to reopen.
        val launchIntent =
            packageManager
                .getLaunchIntentForPackage(applicationContext.packageName)
                ?: throw IllegalStateException("Unable to determine default activity for ${applicationContext.packageName}. Does an activity specify the DEFAULT category in its intent filter?")
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK drops
        // the existing back stack, so the app reopens at its launch screen.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // create an intent that launches ProcessPhoenix (its activity is PhoenixActivity since 3.0)
        val phoenixIntent =
            Intent(applicationContext, PhoenixActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The launch intent and this process id travel under the extra keys that the
                // restart activity looks up.
                putParcelableArrayListExtra(
                    "phoenix_restart_intents",
                    arrayListOf(launchIntent),
                )
                putExtra("phoenix_main_process_pid", Process.myPid())
            }
        applicationContext.startActivity(phoenixIntent)
    }
}
