package de.renmezo.oasisplayer.utils

import kotlin.jvm.JvmStatic

/**
 * Utility class for checkpoint logging
 */
object LogUtil {
    private var lastCheckpointMillis: Long = 0

    /**
     * Prints a new checkpoint with the given tag together with the time elapsed since the first checkpoint.
     * In other words, use this method after completing a task. The tag should name this task.
     */
    @JvmStatic
    fun logCheckpoint(tag: String) {
        // Zero means no checkpoint yet, so the first call starts the clock and reports +0 ms.
        if (lastCheckpointMillis == 0L) {
            lastCheckpointMillis = System.currentTimeMillis()
            Logger.debug("START")
        }

        val now = System.currentTimeMillis()
        // The start time is set only once, so each delta counts from the first checkpoint, not the
        // previous one.
        val delta = now - lastCheckpointMillis
        Logger.debug("%s | CHECKPOINT : +%d ms", tag, delta)
    }
}
