/*
 * Provides device helpers: a warning when code runs off the main thread, a check for TV mode, and
 * a device-name lookup. getDeviceInfo starts one background lookup and keeps it in
 * deviceInfoDeferred, so later calls await the same result. On an emulator, detected from build
 * properties, the lookup returns fixed values. Otherwise it reads a SharedPreferences cache, then
 * queries DeviceDatabase and stores any hit as JSON, and finally fills empty fields from Build.
 * getDeviceModelName formats the result into a single string.
 */
package de.renmezo.oasisplayer.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Looper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONException
import org.json.JSONObject
import com.jaredrummler.android.device.DeviceDatabase
import com.jaredrummler.android.device.DeviceName.DeviceInfo

object Utils {

    enum class DeviceType {
        TV,
        PHONE,
        TABLET
    }

    /** Checks if the application is running in the main thread. If not, it logs a warning naming the caller of checkMainThread. */
    @JvmStatic
    fun warnIfNotOnMainThread() {
        try {
            // On the main thread there is nothing to warn about.
            if (Looper.myLooper() == Looper.getMainLooper()) return
        } catch (ex: RuntimeException) {
            // Looper is not available; skip the check.
            return
        }
        // Thread.stackTrace lists the innermost frame first, so the entry just after the
        // checkMainThread frame is the method that called it.
        val stackTraceElements =
            Thread.currentThread().stackTrace
        var baseElementIdx = -1
        var i = 0
        val l =
            stackTraceElements.size
        // Stops at the first frame named checkMainThread; if no frame matches, baseElementIdx
        // stays -1 and no location is named.
        while (i < l) {
            val methodName =
                stackTraceElements[i].methodName
            if (methodName == "checkMainThread") {
                baseElementIdx = i
                break
            }
            i++
        }
        var locationName: String? = null
        if (baseElementIdx >= 0 && stackTraceElements.size >= baseElementIdx) {
            val element = stackTraceElements[baseElementIdx + 1]
            if (element != null) {
                // Example: a caller play in class a.b.Player gives "a.b.Player::play()".
                locationName = String.format("%s::%s()", element.className, element.methodName)
            }
        }
        // Without a location, the message names only the current thread.
        val message = locationName?.let { "$it was expected to run in the main thread, current thread: ${Thread.currentThread()}!"}
            ?: "Thread error: main thread expected, current thread: ${Thread.currentThread()}!"
        Logger.warn(
            "WARNING: " + message
        )
    }

    /**
     * Holds the single lookup for this process, so the cache and database work runs only once and
     * every later caller awaits the same Deferred.
     */
    private var deviceInfoDeferred : Deferred<DeviceInfo>? = null

    // Heuristic emulator detection based on build properties.
    private val isEmulator: Lazy<Boolean> = lazy {
        // A generic brand together with a generic device is enough on its own; the value is
        // computed once, on first access.
        val brand = Build.BRAND
        if (brand.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            return@lazy true
        }
        val fingerprint = Build.FINGERPRINT
        val hardware = Build.HARDWARE
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val product = Build.PRODUCT
        // A match on any single one of these prefixes or substrings marks the device as an
        // emulator.
        if (fingerprint.startsWith("generic")
            || fingerprint.startsWith("unknown")
            || hardware.contains("goldfish")
            || hardware.contains("ranchu")
            || model.contains("google_sdk")
            || model.contains("Emulator")
            || model.contains("Android SDK built for x86")
            || manufacturer.contains("Genymotion")
            || product.contains("sdk_google")
            || product.contains("google_sdk")
            || product.contains("sdk")
            || product.contains("sdk_x86")
            || product.contains("vbox86p")
            || product.contains("emulator")
            || product.contains("simulator")
        ) {
            return@lazy true
        }
        return@lazy false
    }

    @JvmStatic
    suspend fun getDeviceInfo(context: Context) : DeviceInfo {

        // Returns the earlier lookup, even if it is still running.
        deviceInfoDeferred?.let { return it.await() }

        // Runs on the IO dispatcher because SharedPreferences and the database read from disk, and
        // in GlobalScope so the lookup is not tied to the first caller.
        deviceInfoDeferred = GlobalScope.async(Dispatchers.IO) {
            // On an emulator, return a fixed device name.
            return@async if (isEmulator.value) {
                // The arguments are manufacturer, market name, code name and model, the same order
                // used below.
                DeviceInfo(Build.MANUFACTURER, Build.MODEL, "Simulator", Build.MODEL)
            } else {
                val applicationContext = context.applicationContext
                val code = Build.DEVICE
                val model = Build.MODEL

                val prefs = applicationContext.getSharedPreferences("device_names", Context.MODE_PRIVATE)
                // Example: DEVICE "abc" and MODEL "X1" give the key "abc:X1".
                val key = String.format("%s:%s", code, model)
                var device : DeviceInfo? = null
                prefs.getString(key, null)?.let {
                    try {
                        val cached = JSONObject(it)
                        // An empty or missing manufacturer becomes null. A missing market_name,
                        // codename or model throws JSONException, which leaves device null, so the
                        // database is queried instead.
                        device = DeviceInfo(cached.optString("manufacturer").ifEmpty { null }, cached.getString("market_name"), cached.getString("codename"), cached.getString("model"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                if (device == null) {
                    try {
                        // use closes the database after the query. Only a found device is written
                        // to the cache, so a miss is looked up again in a later process.
                        DeviceDatabase(applicationContext).use { lookup ->
                            device = lookup.queryToDevice(code, model)

                            device?.let {
                                val json = JSONObject()
                                json.put("manufacturer", it.manufacturer)
                                json.put("codename", it.codename)
                                json.put("model", it.model)
                                json.put("market_name", it.marketName)
                                val editor = prefs.edit()
                                editor.putString(key, json.toString())
                                editor.apply()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        device = null
                    }
                }

                // Reached when neither the cache nor the database supplied a device.
                val deviceInfo = device ?: run {
                    if (code == Build.DEVICE && Build.MODEL == model) {
                        DeviceInfo(Build.MANUFACTURER, code, code, model)
                    } else {
                        DeviceInfo(null, null, code, model)
                    }
                }

                // Replaces each null field with a Build value or a fixed text, so a partial result
                // from the cache or database still comes back complete.
                DeviceInfo(deviceInfo.manufacturer ?: Build.MANUFACTURER,
                    deviceInfo.marketName ?: Build.MODEL,
                    deviceInfo.codename ?: "Unknown code name",
                    deviceInfo.model ?: Build.MODEL)
            }
        }

        // The non-null assertion holds because the field was assigned just above.
        return deviceInfoDeferred!!.await()
    }

    @JvmStatic
    fun isTelevision(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // True only when the current UI mode type is television.
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    suspend fun getDeviceModelName(context: Context): String {
        val deviceInfo = getDeviceInfo(context)
        // Example: model "X1", manufacturer "Acme" and market name "One" give "X1. Acme One".
        return "${deviceInfo.model}. ${deviceInfo.manufacturer ?: "Unknown manufacturer"} ${deviceInfo.marketName}"
    }
}
