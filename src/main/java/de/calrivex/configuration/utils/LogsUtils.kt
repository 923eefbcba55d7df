/*
 * Contract for sharing the app's collected logs; the call may fail with an IOException.
 */
package de.calrivex.configuration.utils

import android.content.Context

import java.io.IOException

interface LogsUtils {
    @Throws(IOException::class)
    fun shareLogs(context: Context)
}
