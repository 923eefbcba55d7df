/*
 * Turns generic tracker commands into Braze calls. doEnable reads the API key and endpoint and
 * builds a new wrapper through the factory. processTrackerCommand checks each command's data and
 * forwards it as a user change or a custom event. Commands received while no BrazeWrapper is set
 * are ignored.
 */
package de.jalrovik.easytracking.braze

import android.app.Application

import de.jalrovik.easytracking.BaseTracker
import de.jalrovik.easytracking.EasyTrackerError
import de.jalrovik.easytracking.TrackerCommand

import org.json.JSONException

public class BrazeTracker internal constructor(
    private val factory: BrazeFactory
) : BaseTracker(
    identifier = "braze",
    enableConfigRequiredKeys = setOf(
        API_KEY,
        SDK_ENDPOINT
    )
) {

    public constructor(application: Application) : this(BrazeFactoryDefault(application))

    // region BaseTracker

    override val sdkVersion: String
        get() = SDKVersion.VERSION

    /**
     * JSONException can come out of logCustomEvent when the payload is turned into Braze
     * properties.
     */
    @Throws(JSONException::class)
    override fun processTrackerCommand(command: TrackerCommand) {
        (sdkWrapper as? BrazeWrapper) ?: return
        // Any type other than the two BrazeCommandType values throws UnknownCommandType.
        when (command.type) {
            BrazeCommandType.CHANGE_USER       -> {
                val dataKey = USER_ID
                // A missing or null userId throws CommandMissingData. So does a non-String value
                // such as 42, whose message names java.lang.Integer.
                val userId = command.data[dataKey]
                    ?: throw EasyTrackerError.CommandMissingData(
                        command,
                        dataKey,
                        "Invalid data for command `$command` (reason: key `$dataKey` not set or null)."
                    )
                if (userId !is String) {
                    throw EasyTrackerError.CommandMissingData(
                        command,
                        dataKey,
                        "Invalid data for command `$command` (reason: value of `$dataKey` is `" +
                            String::class.java.name + "` but `" + userId.javaClass.name + "` was expected."
                    )
                }
                (sdkWrapper as? BrazeWrapper)?.changeUser(userId)
            }
            // eventName is checked the same way as userId, while the payload is optional.
            BrazeCommandType.LOG_CUSTOM_EVENT  -> {
                val nameKey = EVENT_NAME
                val eventName = command.data[nameKey]
                    ?: throw EasyTrackerError.CommandMissingData(
                        command,
                        nameKey,
                        "Invalid data for command `$command` (reason: key `$nameKey` not set or null)."
                    )
                if (eventName !is String) {
                    throw EasyTrackerError.CommandMissingData(
                        command,
                        nameKey,
                        "Invalid data for command `$command` (reason: value of `$nameKey` is `" +
                            String::class.java.name + "` but `" + eventName.javaClass.name + "` was expected."
                    )
                }
                val payloadKey = PAYLOAD
                // A null payload logs the event without properties. A non-null value that is not a
                // Map fails this cast with ClassCastException, and key types are not checked at
                // runtime.
                val payload = command.getDataValue(payloadKey) as Map<String, *>?
                (sdkWrapper as? BrazeWrapper)?.logCustomEvent(eventName, payload)
            }
            else                               -> throw EasyTrackerError.UnknownCommandType(command)
        }
    }

    override fun doEnable(command: TrackerCommand, enableConfig: Map<String, String>) {
        // If either key is missing, this returns without touching the current wrapper.
        val apiKey = enableConfig[API_KEY] ?: return
        val sdkEndpoint = enableConfig[SDK_ENDPOINT] ?: return
        // The previous wrapper goes to doDisable before the newly created one replaces it.
        doDisable()
        sdkWrapper = factory.createSdk(
            lifecycleWrapper = getActivityLifecycleWrapper(),
            apiKey = apiKey,
            sdkEndpoint = sdkEndpoint,
            debug = isDebug()
        )
    }

    // endregion

    companion object {
        private const val API_KEY = "apiKey"
        private const val SDK_ENDPOINT = "sdkEndpoint"
        private const val USER_ID = "userId"
        private const val EVENT_NAME = "eventName"
        private const val PAYLOAD = "payload"
    }
}
