/*
 * Holds its enable state in one flag that starts false, needs no enable config keys and ignores
 * every tracker command.
 */
package de.jalrovik.easytracking

/**
 * A BaseTracker subclass that doesn't rely on a third-party SDK.
 *
 */

internal class SDKLessTracker(identifier: String) : BaseTracker(identifier, enableConfigRequiredKeys = emptySet()) {

    private var enabled: Boolean = false

    override fun doEnable(command: TrackerCommand, enableConfig: Map<String, String>) {
        enabled = true
    }

    override fun doDisable() {
        enabled = false
    }

    /**
     * Commands are dropped; only enabling and disabling change state.
     */
    override fun processTrackerCommand(command: TrackerCommand) {}

    override val isEnabled: Boolean
        get() = enabled
}
