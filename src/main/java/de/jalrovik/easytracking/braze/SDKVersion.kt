package de.jalrovik.easytracking.braze

/**
 * Returned as BrazeTracker.sdkVersion; keep it in step with the Braze dependency.
 */
internal class SDKVersion {
    /**
     * The Braze Android SDK version.
     */
    companion object {
        const val VERSION = "21.0.0"
    }
}
