/*
 * Sets the contract each tracker exposes: identifier and SDK version, lifecycle and push-token
 * hooks, debug switching, and command processing that may throw JSONException.
 */
package de.jalrovik.easytracking

import org.json.JSONException

interface EasyTrackerInterface {
    val identifier: String
    val sdkVersion: String

    fun setActivityLifecycleWrapper(wrapper: ActivityLifecycleWrapper?)

    fun registerDevicePushToken(token: String?)

    fun setDebug(value: Boolean)

    @Throws(JSONException::class)
    fun process(command: TrackerCommand)
}
