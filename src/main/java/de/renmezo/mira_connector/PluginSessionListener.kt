/*
 * Passes each updated Mira session from MiraClient to EveClient as its Mira token, then logs the
 * update at debug level.
 */
package de.renmezo.mira_connector

import android.util.Log
import de.renmezo.eve_core.EveClient
import de.renmezo.mira_core.OnSessionUpdateListener

class PluginSessionListener : OnSessionUpdateListener {

    override fun onSessionUpdated(miraSession: String) {
        EveClient.updateMiraToken(miraSession)
        Log.d("EveClient-Plugin:", "Mira Session updated")
    }

}
