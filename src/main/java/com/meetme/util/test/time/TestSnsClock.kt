/*
 * Overrides the clock so the now, elapsed and uptime readings all return zero.
 */
package com.meetme.util.test.time

import com.meetme.util.time.SnsClock

class TestSnsClock : SnsClock() {
    override fun now(): Long {
        return 0L
    }

    override fun elapsedMillis(): Long {
        return 0
    }

    override fun uptimeMillis(): Long {
        return 0
    }
}
