package de.jalrovik.easytracking.googleanalytics

import android.content.Context

import androidx.activity.p_2

import com.google.android.gms.internal.gtm.zzbv
import com.google.android.gms.internal.gtm.zzfs

import ja.b_2
import ja.c_2
import ja.e_2
import ja.g_2

internal class GoogleAnalyticsSDK(context: Context, account: String, debug: Boolean) : GoogleAnalyticsWrapper {

    private val tracker: g_2

    private val analytics: b_2

    init {
        analytics = zzbv.zzg(context).zzc()
        analytics.h = false
        if (analytics.h) {
            analytics.d.zzf().zzg()
        }
        // Same 1-or-120 choice as setDebug; keep the two in step.
        analytics.d.zzf().zzl(if (debug) 1 else 120)
        // The lock is taken on the instance obtained above, so other code holding that lock cannot
        // run while the tracker is built.
        tracker = synchronized(analytics) {
            g_2(analytics.d, account).apply { zzX() }
        }
        tracker.z("&aip", zzfs.zzc(true))
        tracker.a = true
    }

    override fun sendEvent(category: String, action: String, label: String?, customDimensions: Map<Int, String>?, customMetrics: Map<Int, Float>?, screenName: String?) {
        val mapBuilder = c_2().apply {
            b("&ec", category)
            b("&ea", action)
            // A missing label is sent as an empty string.
            b("&el", label ?: "")

            customDimensions?.forEach { (dimension, value) ->
                b(p_2.g(dimension, "&cd"), value)
            }
            // Float text form: an Int metric 3 arrives as 3.0f and is sent as "3.0".
            customMetrics?.forEach { (metric, value) ->
                b(p_2.g(metric, "&cm"), value.toString())
            }

            // "&cd" is written after the dimension entries. It is empty when there is no screen
            // name.
            b("&cd", screenName ?: "")
        }

        tracker.y(mapBuilder.a())
    }

    override fun sendScreenView(screenName: String, customDimensions: Map<Int, String>?) {
        // "&cd" is given the screen name before the hit and emptied right after it. Keep this
        // order.
        tracker.z("&cd", screenName)
        val mapBuilder = e_2().apply {
            customDimensions?.forEach { (dimension, value) ->
                b(p_2.g(dimension, "&cd"), value)
            }
        }

        tracker.y(mapBuilder.a())
        tracker.z("&cd", "")
    }

    override fun destroy() {
        analytics.d.zzf().zzc()
        analytics.h = true
        if (analytics.h) {
            analytics.d.zzf().zzg()
        }
    }

    override fun setDebug(debug: Boolean) {
        analytics.d.zzf().zzl(if (debug) 1 else 120)
    }
}
