/*
 * Fills in build and version details for BaseSnsLiveBuilder by reading the host app's package data
 * through lazy delegates. It also supplies an OAuth secret that is derived from the network name
 * when none has been set.
 */
package io.wondrous.sns.live

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.meetme.util.kt.Delegates
import com.meetme.util.kt.encodeBase64

open class SimpleSnsLiveBuilder(context: Context) : BaseSnsLiveBuilder(context) {
    init {
        packageName = context.packageName
    }

    // BUILD_TYPE from the host app's BuildConfig, falling back to the debuggable flag
    private val variant by Delegates.unsafeLazy {
        // Any failure here gives null and falls back to the debuggable flag: a missing BuildConfig
        // class, a missing field, or a value that is not a String.
        runCatching { Class.forName("${packageName}.BuildConfig").getDeclaredField("BUILD_TYPE").get(null) as? String }.getOrNull()
            ?: if (isDebugMode()) "debug" else "release"
    }
    private val appVersionName by Delegates.unsafeLazy { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
    private val appVersionCode by Delegates.unsafeLazy {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // On API 28 and above the full long code is read; older releases only offer the int
        // versionCode, which is widened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }
    private val isDebuggable by Delegates.unsafeLazy {
        (context.packageManager.getApplicationInfo(context.packageName, 0).flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    override fun getVersionName(): String? = variant

    override fun getVersionCode(): Long = appVersionCode

    override fun isDebugMode() = isDebuggable

    private var secret: String = ""

    /**
     * A non-blank stored secret wins. Otherwise the Base64 of "<networkName>:secret" is computed
     * and stored for later reads, so setting a blank value brings back the derived secret.
     */
    override var oauthSecret: String
        get() = secret.takeIf { it.isNotBlank() } ?: "$networkName:secret"
            .encodeBase64()
            .also { secret = it }
        set(value) {
            secret = value
        }
}
