package com.meetme.util.time

import android.os.SystemClock
import java.util.Calendar

/**
 * The library's source of time: wall-clock time in epoch milliseconds, and the monotonic clocks
 * for measuring intervals. Tests replace it with a fixed clock.
 */
open class SnsClock {

    /** Wall-clock time in milliseconds since the epoch. */
    open fun now(): Long = System.currentTimeMillis()

    /** Milliseconds since boot, counting deep sleep. */
    open fun elapsedMillis(): Long = SystemClock.elapsedRealtime()

    /** Milliseconds since boot, not counting deep sleep. */
    open fun uptimeMillis(): Long = SystemClock.uptimeMillis()

    fun currentTimeMillis(): Long = now()

    fun currentTime(): Long = now()

    fun nowEpoch(): Long = now()

    fun elapsedRealtime(): Long = elapsedMillis()

    /** A calendar in the default time zone set to [now]. */
    fun calendar(): Calendar = Calendar.getInstance().apply { timeInMillis = now() }
}
