/*
 * Maps tracker commands onto the Adjust wrapper. doEnable reads the app token and environment from
 * the enable config and builds a fresh wrapper through the factory. processTrackerCommand checks
 * each command's data before passing it on. Commands that arrive while no AdjustWrapper is set are
 * dropped without error.
 */
package de.jalrovik.easytracking.adjust

import android.app.Application

import de.jalrovik.easytracking.BaseTracker
import de.jalrovik.easytracking.EasyTrackerError
import de.jalrovik.easytracking.TrackerCommand

public class AdjustTracker internal constructor(
    private val factory: AdjustFactory,
) : BaseTracker(
    identifier = "adjust",
    enableConfigRequiredKeys = setOf(
        APP_TOKEN,
        ENVIRONMENT
    )
) {
    public constructor(
        application: Application
    ) : this(
        factory = AdjustFactoryDefault(application)
    )

    // region BaseTracker

    override val sdkVersion: String
        get() = SDKVersion.VERSION

    /**
     * Only trackEvent is known, and any other type throws UnknownCommandType. A missing, null or
     * non-String eventToken throws CommandMissingData; for example, an Int 5 puts
     * java.lang.Integer in the message.
     */
    override fun processTrackerCommand(command: TrackerCommand) {
        (sdkWrapper as? AdjustWrapper) ?: return
        when (command.type) {
            AdjustCommandType.TRACK_EVENT -> {
                val dataKey = EVENT_TOKEN
                val eventToken = command.data[dataKey]
                    ?: throw EasyTrackerError.CommandMissingData(
                        command,
                        dataKey,
                        "Invalid data for command `$command` (reason: key `$dataKey` not set or null)."
                    )
                if (eventToken !is String) {
                    throw EasyTrackerError.CommandMissingData(
                        command,
                        dataKey,
                        "Invalid data for command `$command` (reason: value of `$dataKey` is `" +
                            String::class.java.name + "` but `" + eventToken.javaClass.name + "` was expected."
                    )
                }
                (sdkWrapper as? AdjustWrapper)?.trackEvent(eventToken)
            }
            else -> throw EasyTrackerError.UnknownCommandType(command)
        }
    }

    override fun doEnable(command: TrackerCommand, enableConfig: Map<String, String>) {
        // A missing key makes enabling a silent no-op and keeps any existing wrapper.
        val appToken = enableConfig[APP_TOKEN] ?: return
        val environmentRaw = enableConfig[ENVIRONMENT] ?: return
        // The raw value must match an enum constant name exactly, such as "production". Any other
        // string makes valueOf throw IllegalArgumentException before the old wrapper is disabled.
        val environment = AdjustEnvironment.valueOf(environmentRaw)
        doDisable()
        sdkWrapper = factory.createSdk(
            lifecycleWrapper = getActivityLifecycleWrapper(),
            appToken = appToken,
            environment = environment,
            debug = isDebug()
        )
    }

    // endregion

    companion object {
        private const val APP_TOKEN = "appToken"
        private const val ENVIRONMENT = "environment"
        private const val EVENT_TOKEN = "eventToken"
    }
}
