/*
 * Wraps a Kotlin function as a Runnable, and each run call invokes it once.
 */
package com.meetme.util.android

class ScheduledRunnable(private val function: () -> Unit) : Runnable {
    /**
     * The function runs on the caller's thread, and any exception it throws escapes run.
     */
    override fun run(): Unit = function.invoke()
}
