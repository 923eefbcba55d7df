/*
 * Supplies the shared command handling for trackers. process sends enable commands to a parser
 * that validates the payload and then calls doEnable or doDisable, and passes every other command
 * to the subclass's processTrackerCommand. isEnabled only reports whether sdkWrapper is set, and
 * doDisable destroys and clears it. The debug flag lives here and is also pushed to the wrapper,
 * and log() prints only while it is on.
 */
package de.jalrovik.easytracking

import org.json.JSONException

/**
 * enableConfigRequiredKeys names the config entries that must be present as strings before
 * doEnable is called.
 */
abstract class BaseTracker(
        override val identifier: String,
        private val enableConfigRequiredKeys: Set<String>
) : EasyTrackerInterface {

    override val sdkVersion = ""

    private var isDebug: Boolean = false

    private var activityLifecycleWrapper: ActivityLifecycleWrapper? = null
    var sdkWrapper: SDKWrapper? = null
    open var errorCallback: ((TrackerCommand, Error) -> Unit)? = null

    open val isEnabled: Boolean
        get() = sdkWrapper != null

    open fun isDebug(): Boolean = isDebug

    open fun getActivityLifecycleWrapper(): ActivityLifecycleWrapper? = activityLifecycleWrapper

    /**
     * With no wrapper set, only the local flag changes, and that flag still controls log().
     */
    override fun setDebug(value: Boolean) {
        isDebug = value
        sdkWrapper?.setDebug(value)
    }

    /**
     * Default ignores the token; subclasses may override it.
     */
    override fun registerDevicePushToken(token: String?) = Unit
    override fun setActivityLifecycleWrapper(wrapper: ActivityLifecycleWrapper?) {
        activityLifecycleWrapper = wrapper
    }

    abstract fun doEnable(command: TrackerCommand, enableConfig: Map<String, String>)

    /**
     * Calling this when already disabled does nothing beyond clearing an already null field.
     */
    open fun doDisable() {
        sdkWrapper?.destroy()
        sdkWrapper = null
    }

    /**
     * Process a tracking command that is not an enable command.
     */
    @Throws(JSONException::class)
    abstract fun processTrackerCommand(command: TrackerCommand)

    @Throws(JSONException::class)
    override fun process(command: TrackerCommand) {
        // The type is compared as a string. A type of "enable" goes to processEnableCommand;
        // anything else, including unknown types, goes to the subclass.
        if (command.type == CommandType.ENABLE) {
            processEnableCommand(command)
        } else {
            processTrackerCommand(command)
        }
    }

    private fun processEnableCommand(command: TrackerCommand) {
        // The elvis covers both a missing key and an explicit null, so either throws
        // CommandMissingData for key value.
        val value = command.data["value"] ?: throw EasyTrackerError.CommandMissingData(
                command = command,
                key = "value",
                message = "Invalid data for command `$command` (reason: key `value` not set or null)."
        )

        // value must be an actual Boolean. A string such as "true" reaches the final else and
        // throws.
        if (value is Boolean) {
            if (value) {
                val config = command.data["config"] ?: throw EasyTrackerError.CommandMissingData(
                        command = command,
                        key = "config",
                        message = "Invalid data for command `$command` (reason: key `config` not set or null)."
                )
                when (config) {
                    is Map<*, *> -> {
                        // The cast is unchecked, so key types are not verified; only the values of
                        // the required keys are checked below.
                        @Suppress("UNCHECKED_CAST") val configMap = config as Map<String, Any?>
                        val enableConfig = mutableMapOf<String, String>()

                        // Each required key must map to a String. A missing key, a null or a
                        // non-string such as the number 42 throws with key config.<name>. Extra
                        // config entries are ignored, so enableConfig holds exactly the required
                        // keys.
                        enableConfigRequiredKeys.forEach { key ->
                            val config = configMap[key] as? String ?: throw EasyTrackerError.CommandMissingData(
                                    command = command,
                                    key = "config.$key",
                                    message = "Enable command did not contain a valid config `$configMap` key `$key` is missing"
                            )
                            enableConfig[key] = config
                        }
                        // Reached only after every required key passed, so doEnable can read each
                        // required entry without null checks.
                        doEnable(command, enableConfig)
                    }
                    else -> throw EasyTrackerError.CommandMissingData(
                            command = command,
                            key = "config",
                            message = "Invalid data for command `$command` (reason: value of `config` is `${Map::class.java.name}` but `${config::class.java.name}` was expected."
                    )
                }
            } else {
                // false disables without reading config, so config may be absent in that case.
                doDisable()
            }
        } else {
            throw EasyTrackerError.CommandMissingData(
                    command = command,
                    key = "value",
                    message = "Invalid data for command `$command` (reason: value of `value` is `${Boolean::class.javaObjectType.name}` but `${value::class.java.name}` was expected."
            )
        }
    }

    fun log(message: String) = log { message }
    /**
     * The message lambda is only invoked after the debug check, so with debug off nothing is
     * built. Output goes to stdout with the identifier, for example "EasyTracking: (myTracker):
     * started".
     */
    inline fun log(lazyMessage: () -> String) {
        if (!isDebug()) {
            return
        }
        val message = "EasyTracking: ($identifier): ${lazyMessage()}"
        println(message)
    }
}
