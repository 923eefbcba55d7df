package com.meetme.util.test.time

import clock.Clock2

/**
 * Every reading returns zero, so any two readings always differ by zero.
 */
class TestSnsClock : Clock2() {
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
