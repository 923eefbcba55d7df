/*
 * Braze-specific wrapper contract that adds user switching and custom events with optional
 * properties to SDKWrapper.
 */
package de.jalrovik.easytracking.braze

import de.jalrovik.easytracking.SDKWrapper

import org.json.JSONException

interface BrazeWrapper : SDKWrapper {

    @Throws(JSONException::class)
    fun logCustomEvent(eventName: String, properties: Map<String, Any?>?)
    fun changeUser(userId: String)
}
