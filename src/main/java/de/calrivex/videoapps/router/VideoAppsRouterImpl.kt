/*
 * Handles a link-out click by first logging a LINKOUT_CLICK analytics event and then starting an
 * ACTION_VIEW intent. The given link is used when present, and a fixed default otherwise. If no
 * installed app can handle it, the JOYN_LINK constant is opened instead.
 */
package de.calrivex.videoapps.router

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import timber.log.Timber

class VideoAppsRouterImpl(
    private val context: Context,
    private val analyticsWrapper: AnalyticsWrapper,
) : VideoAppsRouter {
    override fun openZappn(videoAppLink: String?, formatTitle: String?) = analyticsWrapper.run {
        logEvent(
            Event.LINKOUT_CLICK,
            buildMap<EventProperties, String> {
                put(EventProperties.LINKOUT_LABEL, "Zappn")
                put(EventProperties.TARGET_URL, ZAPPN_DEFAULT_LINK)
                formatTitle?.let { put(EventProperties.FORMAT_TITLE, it) }
            }
        )

        // For example, a null videoAppLink opens ZAPPN_DEFAULT_LINK directly.
        val videoUrl = videoAppLink ?: ZAPPN_DEFAULT_LINK

        try {
            openUri(videoUrl)
        } catch (cause: ActivityNotFoundException) {
            Timber.e("Unable to open ZAPPN. Cause: $cause")
            // No app can handle the link, fall back to the Joyn redirect link
            openUri(JOYN_LINK)
        }
    }

    override fun openJoyn(videoAppLink: String?, formatTitle: String?) = analyticsWrapper.run {
        logEvent(
            Event.LINKOUT_CLICK,
            buildMap<EventProperties, String> {
                put(EventProperties.LINKOUT_LABEL, "Joyn")
                put(EventProperties.TARGET_URL, JOYN_LINK)
                formatTitle?.let { put(EventProperties.FORMAT_TITLE, it) }
            }
        )

        val videoUrl = videoAppLink ?: JOYN_LINK

        try {
            openUri(videoUrl)
        } catch (cause: ActivityNotFoundException) {
            Timber.e("Unable to open Joyn. Cause: $cause")
            openUri(JOYN_LINK)
        }
    }

    private fun openUri(uri: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and starting an
        // activity from a non-Activity context without it throws.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        )
    }
}
