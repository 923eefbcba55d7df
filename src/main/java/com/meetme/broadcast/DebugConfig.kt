package com.meetme.broadcast

import android.util.Log
import android.view.SurfaceView
import android.view.ViewGroup

/**
 * Debug switches of the streaming library and its log helpers. All are off unless a debugging
 * host turns them on.
 */
object DebugConfig {

    /** Logs the library's steps and adds the engine's stats and logging listeners. */
    @JvmField
    var loggingEnabled = false

    @JvmField
    var debugMode = false

    @JvmField
    var verboseMode = false

    @JvmField
    var streamVerificationEnabled = true

    /** Set by a debug build of the host. */
    @JvmField
    var debugBuild = false

    /** With [debugBuild], the engine's events come from mock intents. */
    @JvmField
    var mockEnabled = false

    @JvmStatic
    fun info(tag: String, message: String) {
        if (loggingEnabled || debugMode) Log.i(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        if (loggingEnabled || debugMode) Log.d(tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        if (loggingEnabled || verboseMode) Log.v(tag, message)
    }

    /** A render view that is done with: taken out of its parent, so its surface is released. */
    @JvmStatic
    fun destroySurfaceView(view: SurfaceView?) {
        val v = view ?: return
        (v.parent as? ViewGroup)?.removeView(v)
    }
}
