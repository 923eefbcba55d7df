/*
 * Timber tree for release builds: it reports only warnings and above as loggable, yet log() writes
 * nothing, so no message is output.
 */
package de.calrivex.logging

import android.util.Log
import timber.log.Timber

class ReleaseTree : Timber.Tree() {
    override fun isLoggable(priority: Int): Boolean {
        return when(priority) {
            Log.VERBOSE,
            Log.DEBUG,
            Log.INFO -> false
            else -> true
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Release builds do not output log messages.
    }
}
