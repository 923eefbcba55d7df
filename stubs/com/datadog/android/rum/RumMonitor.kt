// Stand-in for the Datadog Android SDK 1.x RUM monitor (com.datadog.android.rum.RumMonitor). Plain.
package com.datadog.android.rum

interface RumMonitor {
    class Builder {
        fun build(): RumMonitor = object : RumMonitor {}
    }
}
