/*
 * Registers a session listener with MiraClient once, when the class is first initialized.
 */
package de.renmezo.mira_connector

import de.renmezo.mira_core.MiraClient

class PluginInitializer {

    companion object {
        init {
            MiraClient.registerOnSessionUpdateListener(PluginSessionListener())
        }
    }
}
