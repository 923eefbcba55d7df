package de.jalrovik.easytracking.adjust

/**
 * Exposed through AdjustTracker.sdkVersion; keep it in step with the Adjust dependency.
 */
internal class SDKVersion {
    /**
     * The Adjust Android SDK version.
     */
    companion object {
        const val VERSION = "4.32.0"
    }
}
