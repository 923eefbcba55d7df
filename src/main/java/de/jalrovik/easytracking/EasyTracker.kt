/*
 * Loads a bundled JS script into a JsBridge, maps its global etBootstrap object to the native
 * JsApi proxy, and relays app tracking calls to JS while handing commands and events from JS back
 * to native trackers and listeners. Setup resets all companion state, stores the trackers and
 * error callback, builds a coroutine scope, and launches creation of the instance on it. Most
 * public calls launch on that same scope and do nothing while instance is null. JS calls back
 * through emit and processCommands, which feed event listeners on the main thread and trackers
 * whose identifier matches the command's provider.
 */
@file:SuppressLint("LogNotTimber")

package de.jalrovik.easytracking

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.Keep
import androidx.preference.PreferenceManager
import de.renmezo.oasisjsbridge.JsBridge
import de.renmezo.oasisjsbridge.JsBridgeConfig
import de.renmezo.oasisjsbridge.JsBridgeError
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisjsbridge.PayloadObject
import de.renmezo.oasisjsbridge.toPayloadArray
import de.renmezo.oasisjsbridge.toPayloadObject
import java.lang.reflect.Modifier
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/** Entry point singleton to provide a unified api for easytracking. */
@Keep
class EasyTracker private constructor(
    val context: Context,
    private val bridge: JsBridge,
    js: String,
    url: String,
    private val deviceModelProvider: () -> DeviceModel,
    private val errorCallback: (EasyTrackerError) -> Unit
) : JsToNativeApi {
    /**
     * Native proxy of the JS etBootstrap object; assigned only after the script has been evaluated
     * and the native interface has been exposed to JS.
     */
    internal val jsApi: JsApi

    /**
     * The order matters: etBootstrap can only be looked up once the script has run. Any failure
     * surfaces as InvalidJS, which the setup coroutine catches before releasing the bridge.
     */
    init {
        try {
            // runBlocking waits until evaluation finishes, so the globals the script defines exist
            // before the lookup below; the main-thread check only logs a warning.
            runBlocking {
                if (bridge.isMainThread()) {
                    Timber.w("WARNING: evaluating JS code in the main thread! Consider using non-blocking API or evaluating JS code in another thread!")
                }
                bridge.evaluate<Any>(js, true)
            }
            // Exposes this instance to JS as the global jsBridge, which is how JS reaches emit and
            // processCommands.
            bridge.registerJsToNativeInterface(EasyTracker::class, this).assignToGlobal("jsBridge")
        } catch (cause: Throwable) {
            throw EasyTrackerError.InvalidJS("Error during setup of JS context", cause)
        }
        jsApi = try {
            // Refers to the JS global by name; a null jsBridge on it means the interpreter has
            // already been destroyed.
            val bootstrap = JsValue(bridge, "etBootstrap")
            val jsBridge = bootstrap.jsBridge
                ?: throw JsBridgeError.NativeToJsRegistrationError(
                    JsApi::class,
                    null,
                    "Cannot map JS value to native object because the JS interpreter has been destroyed"
                )
            jsBridge.registerNativeToJsInterfaceBlocking(bootstrap, JsApi::class, true, null)
        } catch (cause: Throwable) {
            throw EasyTrackerError.InvalidJS("etBootstrap instance does not exist.", cause)
        }
        // The static context is sent only after setup(url) has been called on the JS side.
        jsApi.setup(url)
        setStaticContext()
    }

    /**
     * Builds a fresh mutable map on each call so callers can merge their payload into it. A null
     * advertisingId leaves that key out, and a 1080x2400 display gives currentScreenSize = {width:
     * 1080, height: 2400}.
     */
    private fun getCommonParameters(): MutableMap<String, Any> {
        val deviceModel = deviceModelProvider.invoke()
        return mutableMapOf<String, Any>().also {
            deviceModel.advertisingId?.let { id -> it["advertisingId"] = id }
            it["currentScreenSize"] = mapOf(
                "width" to deviceModel.displayWidth,
                "height" to deviceModel.displayHeight
            )
            it["connectionType"] = deviceModel.connectivityType.typeName()
        }
    }

    /**
     * Hands the command to every tracker whose identifier equals the provider, which can be more
     * than one, since EchoTracker instances are exempt from the one-per-class check. Each
     * tracker's failure is reported on its own, so the remaining trackers still run.
     * EasyTrackerError is passed through unchanged; anything else is wrapped with the tracker's
     * identifier.
     */
    private fun processCommand(command: TrackerCommand) {
        if (debug) {
            Log.v("EasyTracker", command.toString())
        }
        trackers.forEach { tracker ->
            if (tracker.identifier == command.provider) {
                try {
                    tracker.process(command)
                } catch (error: EasyTrackerError) {
                    errorCallback(error)
                } catch (cause: Throwable) {
                    errorCallback(EasyTrackerError.TrackerError(tracker.identifier, cause))
                }
            }
        }
    }

    /**
     * Sent once per instance. EchoTracker is left out of sdkVersions, and the sdkVersions key is
     * omitted entirely when no other tracker is present.
     */
    private fun setStaticContext() {
        val deviceModel = deviceModelProvider.invoke()
        val context = mutableMapOf<String, Any>()
        context["deviceModel"] = deviceModel.modelIdentifier
        deviceModel.buildNumber?.let { context["appBuildNumber"] = it }
        deviceModel.versionString?.let { context["appVersion"] = it }
        val sdkVersions = mutableMapOf<String, String>()
        trackers.filter { it !is EchoTracker }.forEach { sdkVersions[it.identifier] = it.sdkVersion }
        if (sdkVersions.isNotEmpty()) {
            context["sdkVersions"] = sdkVersions
        }
        deviceModel.advertisingId?.let { context["advertisingId"] = it }
        jsApi.setContext(JsonObjectWrapper(context))
    }

    /**
     * Turns the JS object into a plain map for listeners; a null payload stays null.
     */
    override fun emit(eventName: String, payload: JsonObjectWrapper?) {
        emit(eventName, payload?.toPayloadObject()?.toMap())
    }

    // Event listeners are notified on the main thread.
    private fun emit(name: String, payload: Map<String, Any>?) {
        // Listeners run on the main thread, inside the tracker scope. A listener that throws is
        // reported, and the loop moves on to the next listener.
        scope.launch(Dispatchers.Main) {
            eventListeners.forEach { listener ->
                try {
                    listener(name, payload)
                } catch (cause: Throwable) {
                    errorCallback(EasyTrackerError.EventListenerException(cause))
                }
            }
        }
    }

    /**
     * Expects an array of objects with provider, type and data. A non-array input returns without
     * doing anything, and entries missing provider or type are skipped silently. For example,
     * [{provider: "x", type: "event"}] becomes TrackerCommand("x", "event", {}), because a missing
     * data object becomes an empty map.
     */
    override fun processCommands(commands: JsonObjectWrapper) {
        val commandArray = commands.toPayloadArray() ?: return
        for (i in 0 until commandArray.count) {
            val commandObject = commandArray.getObject(i) ?: continue
            val provider = commandObject.getString("provider") ?: continue
            val type = commandObject.getString("type") ?: continue
            val data = commandObject.getObject("data")?.toMap() ?: emptyMap()
            processCommand(TrackerCommand(provider, type, data))
        }
    }

    companion object {
        /**
         * Stays null until the setup coroutine has constructed the instance, and also when
         * construction fails. With the default single-thread dispatcher, work launched after setup
         * queues behind that construction.
         */
        private var instance: EasyTracker? = null
        /**
         * Assigned before the instance exists, so debug, registerPushToken and the list-based
         * calls use it even when JS setup fails.
         */
        private var trackers: List<EasyTrackerInterface> = emptyList()
        /**
         * Used by reportError. The bridge error listener and the coroutine exception handler
         * instead go through the instance's own callback.
         */
        private var errorCallback: (EasyTrackerError) -> Unit = defaultErrorCallback
        /**
         * Kept so that reset can unregister the lifecycle callbacks from the same Application.
         */
        private var lifecycleRegistration: Pair<Application, ActivityLifecycleWrapper>? = null

        /**
         * Iteration works on a snapshot, so listeners added or removed during an emit do not
         * disturb the running loop; a listener that is already present is not added twice.
         */
        private val eventListeners = CopyOnWriteArraySet<(String, Map<String, Any>?) -> Unit>()

        @JvmStatic
        var debug: Boolean = false
            set(value) {
                // Trackers are only notified when the value actually changes. The update runs
                // later on the scope and reads the value current at that time.
                val oldValue = field
                field = value
                if (oldValue == value) return
                scope.launch {
                    trackers.forEach {
                        it.setDebug(debug)
                    }
                }
            }

        /**
         * Disables only the given trackers; does nothing while there is no instance.
         */
        @JvmStatic
        fun disable(trackers: List<EasyTrackerInterface>) {
            scope.launch {
                instance?.jsApi?.let { enable(it, false, trackers) }
            }
        }

        @JvmStatic
        fun enable(trackers: List<EasyTrackerInterface>) {
            scope.launch {
                instance?.jsApi?.let { enable(it, true, trackers) }
            }
        }

        /**
         * Enables the sdk with a list of vendor ids that are provided by the user.
         */
        @JvmStatic
        fun enableWithVendorList(vendorList: List<Any> = emptyList()) {
            scope.launch {
                if (debug) {
                    Log.v("EasyTracker", "enableWithVendorList: $vendorList")
                }
                // Reads the IAB TCF consent string from the default shared preferences; it is null
                // when the key is absent or no instance exists.
                val tcString = instance?.context?.let {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(it)
                    prefs.getString("IABTCF_TCString", null)
                }
                instance?.jsApi?.let { jsApi ->
                    jsApi.enableWithVendorList(
                        JsonObjectWrapper(vendorList),
                        null,
                        tcString
                    )
                }
            }
        }

        @JvmStatic
        fun getTrackers(): List<EasyTrackerInterface> = trackers.toList()

        @JvmStatic
        fun getTrackers(identifier: String): List<EasyTrackerInterface> {
            return getTrackers().filter { it.identifier == identifier }
        }

        @JvmStatic
        fun registerPushToken(token: String?) {
            // Goes to every tracker whether or not an instance exists; a null token is passed
            // through as is.
            scope.launch {
                trackers.forEach {
                    it.registerDevicePushToken(token)
                }
            }
        }

        /**
         * Registers an event listener.
         * Note that listeners using android core components need to be removed.
         * Otherwise, this could result in memory leaks.
         */
        @JvmStatic
        fun addEventListener(listener: (String, Map<String, Any>?) -> Unit) {
            eventListeners.add(listener)
        }

        /**
         * Cleans up all resources of [EasyTracker] and JSBridge and releases all
         * references. To enable the [EasyTracker] again afterwards, use [setup] again
         */
        @JvmStatic
        fun reset() {
            // After cancellation the scope stays dead until setup replaces it, so calls made
            // between reset and the next setup launch nothing.
            scope.cancel()
            instance?.bridge?.release()
            instance = null
            lifecycleRegistration?.let { (app, wrapper) -> app.unregisterActivityLifecycleCallbacks(wrapper) }
            lifecycleRegistration = null
            eventListeners.clear()
            trackers = emptyList()
            errorCallback = defaultErrorCallback
        }

        /**
         * Uses the companion callback, wrapping anything that is not an EasyTrackerError in
         * UnknownException.
         */
        internal fun reportError(t: Throwable) {
            if (t is EasyTrackerError) {
                errorCallback(t)
            } else {
                errorCallback(EasyTrackerError.UnknownException(t))
            }
        }

        /**
         * Removes an event listener.
         * Note that listeners using android core components need to be removed.
         * Otherwise, this could result in memory leaks.
         */
        @JvmStatic
        fun removeEventListener(listener: (String, Map<String, Any>?) -> Unit) {
            eventListeners.remove(listener)
        }

        /**
         * Adds or updates fields inside the dataObject that gets sent on every track request.
         */
        @JvmStatic
        fun setContext(params: Map<String, Any>) {
            // The device advertising id, when present, overwrites any advertisingId the caller
            // supplied.
            scope.launch {
                instance?.let {
                    val finalParams = params.toMutableMap()
                    it.deviceModelProvider.invoke().advertisingId?.let { id -> finalParams["advertisingId"] = id }
                    if (debug) {
                        Log.v("EasyTracker", "setContext: $finalParams")
                    }
                    it.jsApi.setContext(JsonObjectWrapper(finalParams))
                }
            }
        }

        @JvmStatic
        fun setup(
            context: Application,
            url: String,
            trackers: List<EasyTrackerInterface>,
            errorCallback: (EasyTrackerError) -> Unit = defaultErrorCallback
        ) {
            // A lambda, so the bridge is created inside the setup coroutine rather than on the
            // caller's thread.
            val bridgeProvider = { JsBridge(JsBridgeConfig.standardConfig(), context) }
            val appContext = context.applicationContext
            // If the package lookup fails, version and build number become null and are left out
            // of the static context.
            val appInfo = try {
                appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            } catch (e: Throwable) {
                null
            }
            val deviceModelProvider =
                createAndroidDeviceModelProvider(
                    appContext,
                    AndroidConnectivityProvider(appContext),
                    AndroidAdvertisingIdProvider(appContext),
                    DeviceModel(
                        listOfNotNull(
                            Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                            Build.VERSION_CODES::class.java.fields.firstOrNull { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name
                        ).joinToString(" "),
                        versionString = appInfo?.versionName,
                        buildNumber = appInfo?.versionCode?.toString(),
                    )
                )
            setup(
                context,
                bridgeProvider,
                url,
                "etBootstrap.js",
                trackers,
                deviceModelProvider,
                errorCallback,
                SupervisorJob().plus(dispatcher).plus(coroutineExceptionHandler)
            )
        }

        @OptIn(ExperimentalStdlibApi::class)
        internal fun setup(
            context: Application,
            bridgeProvider: () -> JsBridge,
            url: String,
            jsFileName: String,
            trackers: List<EasyTrackerInterface>,
            deviceModelProvider: () -> DeviceModel,
            errorCallback: (EasyTrackerError) -> Unit,
            coroutineContext: CoroutineContext,
        ) {
            // Resetting first releases any previous bridge and clears event listeners, so
            // listeners must be added after setup.
            reset()
            EasyTracker.errorCallback = errorCallback
            EasyTracker.trackers = trackers
            // Throws IllegalArgumentException to the caller before anything is launched, but after
            // trackers has been assigned.
            assertSingleInstanceForTrackers(trackers)

            // Fills in whatever the given context lacks: a SupervisorJob so one failing child does
            // not cancel the others, the shared dispatcher, and the default exception handler.
            val trackerScope = if (coroutineContext[Job] != null) {
                coroutineContext
            } else {
                coroutineContext.plus(SupervisorJob())
            }.let { context ->
                if (context[CoroutineDispatcher] != null) {
                    context
                } else {
                    context.plus(dispatcher)
                }
            }.let {
                if (it[CoroutineExceptionHandler] != null) {
                    it
                } else {
                    it.plus(coroutineExceptionHandler)
                }
            }

            // The registration is recorded so that reset can unregister it later.
            val activityLifecycleWrapper = ActivityLifecycleWrapper().also {
                context.registerActivityLifecycleCallbacks(it)
                lifecycleRegistration = context to it
            }
            scope = CoroutineScope(trackerScope)
            scope.launch {
                val errorCallback = errorCallback
                trackers.forEach {
                    it.setDebug(debug)
                    it.setActivityLifecycleWrapper(activityLifecycleWrapper)
                }
                // The error listener is registered before the instance is built; it forwards
                // errors only once instance is set.
                val bridge = bridgeProvider.invoke()
                bridge.registerErrorListener(jsBridgeErrorListener)
                // On any failure the bridge is released and instance stays null (reset cleared
                // it), so later calls quietly do nothing.
                try {
                    val js = context.readJsAsset(jsFileName)
                    instance = EasyTracker(context.applicationContext, bridge, js, url, deviceModelProvider, errorCallback)
                } catch (e: EasyTrackerError) {
                    bridge.release()
                    errorCallback(e)
                } catch (e: Throwable) {
                    bridge.release()
                    errorCallback(EasyTrackerError.UnknownException(e))
                }
            }
        }

        /**
         * Sends a tracking event to all enabled trackers.
         *
         * @param eventName name of this event eg. play
         * @param payload optional payload data for that event - must be convertible to json
         */
        @JvmStatic
        fun trackEvent(eventName: String, payload: Map<String, Any?>? = null) {
            scope.launch {
                instance?.let {
                    // Payload entries with null values are dropped, and payload keys overwrite
                    // common ones such as connectionType.
                    val parameters = it.getCommonParameters()
                        .apply { putAllNonNull(payload) }
                    if (debug) {
                        Log.v("EasyTracker", "trackEvent: $eventName - $parameters")
                    }
                    it.jsApi.trackEvent(eventName, JsonObjectWrapper(parameters))
                }
            }
        }

        /**
         * Sends a tracking event to all enabled trackers for media related infos like current season.
         *
         * @param eventName name of this event eg. play
         * @param payload optional payload data for that event - must be convertible to json
         */
        @JvmStatic
        fun trackMediaEvent(eventName: String, payload: Map<String, Any>?) {
            scope.launch {
                instance?.let {
                    val parameters = it.getCommonParameters()
                        .apply { putAllNonNull(payload) }
                    if (debug) {
                        Log.v("EasyTracker", "trackMedia: $eventName - $parameters")
                    }
                    it.jsApi.trackMedia(eventName, JsonObjectWrapper(parameters))
                }
            }
        }

        /**
         * Sends a tracking event to all enabled trackers for media related infos like current season.
         *
         * @param eventName name of this event eg. play
         * @param payloadJson payload data for that event - must be json formatted
         */
        @JvmStatic
        fun trackMediaEvent(eventName: String, payloadJson: String) {
            scope.launch {
                // When parsing yields no map, nothing is sent at all.
                PayloadObject.fromJsonString(payloadJson)?.toMap()?.let { params ->
                    instance?.let {
                        val parameters = it.getCommonParameters()
                            .apply { putAllNonNull(params) }
                        if (debug) {
                            Log.v("EasyTracker", "trackMedia: $eventName - $parameters")
                        }
                        it.jsApi.trackMedia(eventName, JsonObjectWrapper(parameters))
                    }
                }
            }
        }

        /**
         * Sends a page event to all enabled trackers.
         *
         * @param screenName name of this screen eg. Home
         * @param payload optional payload data for that event - must be convertible to json
         */
        @JvmStatic
        fun trackScreen(screenName: String, payload: Map<String, Any?>? = null) {
            scope.launch {
                instance?.let {
                    // screenName is written after the payload, so it wins over a payload key of
                    // the same name.
                    val parameters = it.getCommonParameters()
                        .apply { putAllNonNull(payload) }
                        .apply { this["screenName"] = screenName }

                    if (debug) {
                        Log.v("EasyTracker", "trackScreen: $screenName - $parameters")
                    }
                    it.jsApi.trackPage(JsonObjectWrapper(parameters))
                }
            }
        }

        /**
         * The JvmName makes Java see this as another trackEvent overload; an empty vararg sends a
         * null payload.
         */
        @JvmStatic
        @JvmName("trackEvent")
        fun trackEventKotlinBindings(eventName: String, vararg payload: Pair<String, Any>) =
            trackEvent(eventName, if (payload.isEmpty()) null else payload.toMap())

        @JvmStatic
        @JvmName("trackScreen")
        fun trackScreenKotlinBindings(screenName: String, vararg payload: Pair<String, Any>) =
            trackScreen(screenName, if (payload.isEmpty()) null else payload.toMap())

        @JvmStatic
        fun disable() {
            scope.launch {
                instance?.jsApi?.let { enable(it, false, trackers) }
            }
        }

        @JvmStatic
        fun enable() {
            scope.launch {
                instance?.jsApi?.let { enable(it, true, trackers) }
            }
        }

        /**
         * Maps each tracker identifier to the flag. For example, identifiers a and b with enable =
         * false give {a: false, b: false}; duplicate identifiers collapse into one key.
         */
        private fun enable(jsApi: JsApi, enable: Boolean, trackers: List<EasyTrackerInterface>) {
            val data = trackers.associate { it.identifier to enable }
            if (debug) {
                Log.v("EasyTracker", "enable: $data")
            }
            jsApi.enable(JsonObjectWrapper(data), null)
        }

        /**
         * Bridge errors are forwarded only while an instance exists; otherwise they are dropped.
         */
        private val jsBridgeErrorListener = object : JsBridge.ErrorListener() {
            override fun onError(error: JsBridgeError) {
                instance?.errorCallback?.let { it(EasyTrackerError.JSBridgeError(error)) }
            }
        }

        /**
         * One thread for the whole process, so all scope work runs serially in launch order; reset
         * cancels the scope but does not shut this executor down.
         */
        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        /**
         * Reports uncaught coroutine failures as UnknownException through the instance's callback;
         * nothing is reported while instance is null.
         */
        private val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                instance?.errorCallback?.let { it(EasyTrackerError.UnknownException(exception)) }
            }
        }

        /**
         * Exists before any setup so that early calls do not crash; they find no instance and do
         * nothing.
         */
        private var scope: CoroutineScope =
            CoroutineScope(SupervisorJob().plus(dispatcher).plus(coroutineExceptionHandler))

        @JvmStatic
        private fun assertSingleInstanceForTrackers(trackers: List<EasyTrackerInterface>) {
            // Keyed by qualifiedName. Classes without one, such as anonymous classes, and all
            // EchoTracker instances skip the check.
            val set = HashSet<String>()
            trackers.forEach { tracker ->
                tracker::class.qualifiedName?.let {
                    if (tracker !is EchoTracker) {
                        require(set.add(it)) { "Only one instance per tracker class is allowed: $it" }
                    }
                }
            }
        }
    }
}

@SuppressLint("LogNotTimber")
internal val defaultErrorCallback: (EasyTrackerError) -> Unit = { e -> Log.e("EasyTracker", "Error received", e) }

internal fun Application.readJsAsset(fileName: String): String {
    // Reads assets/js/<fileName> as UTF-8 and closes the stream. A missing file throws, and setup
    // reports that as UnknownException.
    return resources.assets.open("js/$fileName").bufferedReader(Charsets.UTF_8).use {
        it.readText()
    }
}

/**
 * A null map does nothing, null values are skipped, and existing keys are overwritten by non-null
 * values.
 */
internal fun MutableMap<String, Any>.putAllNonNull(otherMap: Map<String, Any?>?) {
    otherMap?.forEach { entry ->
        entry.value?.let { entryValue ->
            this[entry.key] = entryValue
        }
    }
}
