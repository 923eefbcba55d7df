package com.meetme.util.android

import android.os.Looper

/**
 * Thread checks for code that must run on (or off) the main thread.
 */
object ThreadUtils {

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
