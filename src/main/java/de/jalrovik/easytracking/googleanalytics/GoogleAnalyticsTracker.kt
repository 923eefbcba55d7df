/*
 * Routes generic tracker commands to Google Analytics. Enabling reads the account from the config,
 * runs doDisable, and asks the factory for a new wrapper that uses the current debug state. While
 * the tracker is disabled, commands are ignored. Otherwise each command is dispatched by type to
 * an event or page-view handler. The handler validates the required strings, converts the optional
 * custom maps to integer keys and passes the result to the wrapper.
 */
package de.jalrovik.easytracking.googleanalytics

import android.content.Context

import androidx.annotation.Keep

import de.jalrovik.easytracking.BaseTracker
import de.jalrovik.easytracking.EasyTrackerError
import de.jalrovik.easytracking.TrackerCommand

@Keep
class GoogleAnalyticsTracker : BaseTracker {
    /**
     * Source of the SDK wrapper, called again on every enable that finds an account.
     */
    private val wrapperFactory: GoogleAnalyticsWrapperFactory
    override val sdkVersion: String = "3.0.0"

    /**
     * Registers under the name googleAnalytics with account as its only listed config key.
     * doEnable still returns early if that key is absent.
     */
    internal constructor(wrapperFactory: GoogleAnalyticsWrapperFactory) : super("googleAnalytics", setOf("account")) {
        this.wrapperFactory = wrapperFactory
    }

    internal constructor(context: Context) : this(GASDKFactory(context))

    /**
     * Keeps only entries whose key parses as an Int and whose value is a String. For example,
     * {"1": "a", "x": "b", "2": 3} becomes {1: "a"}. A null map stays null. Keys such as "1" and
     * "01" collide, and toMap keeps the later one.
     */
    private fun convertCustomDimensions(dimensions: Map<String, Any?>?): Map<Int, String>? {
        return if (dimensions == null) {
            null
        } else {
            val filteredValues = dimensions.mapNotNull { (key, value) ->
                val keyInt = key.toIntOrNull() ?: return@mapNotNull null
                val stringValue = value as? String ?: return@mapNotNull null
                keyInt to stringValue
            }
            filteredValues.toMap()
        }
    }

    /**
     * Filters like the dimension conversion, but only Int values pass, and they are widened to
     * Float. Double or Long values are dropped, so {"3": 5, "4": 2.5} becomes {3: 5.0}.
     */
    private fun convertCustomMetrics(metrics: Map<String, Any?>?): Map<Int, Float>? {
        return if (metrics == null) {
            null
        } else {
            val filteredValues = metrics.mapNotNull { (key, value) ->
                val keyInt = key.toIntOrNull() ?: return@mapNotNull null
                val intValue = value as? Int ?: return@mapNotNull null
                keyInt to intValue.toFloat()
            }
            filteredValues.toMap()
        }
    }

    private fun processEventCommand(enableCommand: TrackerCommand) {
        // Without a Google Analytics wrapper, the command is dropped silently.
        val tracker = this.tracker ?: run {
            return
        }
        val category = enableCommand.data[CATEGORY_KEY] ?: throw EasyTrackerError.CommandMissingData(enableCommand, CATEGORY_KEY, "Google Analytics event does not contain a category")
        if (category !is String) {
            throw EasyTrackerError.CommandMissingData(enableCommand, CATEGORY_KEY, "Invalid data for command `$enableCommand` (reason: value of `$CATEGORY_KEY` is `${String::class.java.name}` but `${category.javaClass.name}` was expected.")
        }
        val action = enableCommand.data[ACTION_KEY] ?: throw EasyTrackerError.CommandMissingData(enableCommand, ACTION_KEY, "Google Analytics event does not contain an action")
        if (action !is String) {
            throw EasyTrackerError.CommandMissingData(enableCommand, ACTION_KEY, "Invalid data for command `$enableCommand` (reason: value of `$ACTION_KEY` is `${String::class.java.name}` but `${action.javaClass.name}` was expected.")
        }
        // Optional fields of the wrong type are treated as absent rather than rejected.
        val label = enableCommand.getDataValue(LABEL_KEY) as? String
        val customDimensions = enableCommand.getDataValue(CUSTOM_DIMENSIONS_KEY) as? Map<String, Any?>
        val customMetrics = enableCommand.getDataValue(CUSTOM_METRICS_KEY) as? Map<String, Any?>
        val screenName = enableCommand.getDataValue(SCREENNAME_KEY) as? String

        tracker.sendEvent(category, action, label, convertCustomDimensions(customDimensions), convertCustomMetrics(customMetrics), screenName)
    }

    private fun processPageViewCommand(enableCommand: TrackerCommand) {
        val tracker = this.tracker ?: run {
            return
        }
        val screenName = enableCommand.data[CUSTOM_PARAM_SCREENNAME]
                ?: throw EasyTrackerError.CommandMissingData(enableCommand, CUSTOM_PARAM_SCREENNAME, "Google Analytics page view event does not contain a screen name.")
        if (screenName !is String) {
            throw EasyTrackerError.CommandMissingData(enableCommand, CUSTOM_PARAM_SCREENNAME, "Invalid data for command `$enableCommand` (reason: value of `$CUSTOM_PARAM_SCREENNAME` is `${String::class.java.name}` but `${screenName.javaClass.name}` was expected.")
        }

        val customDimensions = enableCommand.getDataValue(CUSTOM_DIMENSIONS_KEY) as? Map<String, Any?>

        tracker.sendScreenView(screenName, convertCustomDimensions(customDimensions))
    }

    private val tracker: GoogleAnalyticsWrapper?
        get() {
            return sdkWrapper as? GoogleAnalyticsWrapper
        }

    /**
     * If no account is given, the current wrapper stays untouched. Otherwise doDisable runs before
     * the replacement is created.
     */
    override fun doEnable(enableCommand: TrackerCommand, enableConfig: Map<String, String>) {
        val account = enableConfig["account"] ?: return
        doDisable()
        sdkWrapper = wrapperFactory.createSdk(account, isDebug())
    }

    override fun processTrackerCommand(command: TrackerCommand) {
        if (!isEnabled) {
            return
        }

        // Only sendEvent and sendPageview are accepted; any other type throws UnknownCommandType.
        when (command.type) {
            "sendEvent" -> processEventCommand(command)
            "sendPageview" -> processPageViewCommand(command)
            else -> throw EasyTrackerError.UnknownCommandType(command)
        }
    }

    companion object {
        const val CATEGORY_KEY = "category"
        const val ACTION_KEY = "action"
        const val LABEL_KEY = "label"
        const val CUSTOM_DIMENSIONS_KEY = "customDimensions"
        const val CUSTOM_METRICS_KEY = "customMetrics"
        /**
         * Events and page views read the screen name from the same key, because both constants
         * hold screenName.
         */
        const val SCREENNAME_KEY = "screenName"
        const val CUSTOM_PARAM_SCREENNAME = "screenName"
    }

}
