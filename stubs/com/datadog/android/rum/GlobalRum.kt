// Stand-in for the Datadog Android SDK 1.x RUM registry (com.datadog.android.rum.GlobalRum).
package com.datadog.android.rum

object GlobalRum {
    private var monitor: RumMonitor? = null

    @JvmStatic
    fun registerIfAbsent(monitor: RumMonitor): Boolean = synchronized(this) {
        if (this.monitor != null) return false
        this.monitor = monitor
        true
    }
}
