/*
 * Supplies the streaming library's app hooks for this app: which activity hosts live streams, the
 * badge icon, share links, the economy manager, build-type gating and the app definition.
 * Returning to the live feed goes through the user session's navigation graph by deep link, so the
 * session activity opens with the live destination already selected.
 */
package de.calrivex.vpaas

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.navigation.NavDeepLinkBuilder
import com.meetme.broadcast.DebugConfig
import de.calrivex.configuration.domain.model.CalriVexBuildTypes
import de.calrivex.vpaas.economy.EconomyManager
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.AppDefinition
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.util.ShareUrlParams

class VPaasAppSpecifics(
        context: Context,
        val appDef: AppDefinition
) : SnsAppSpecifics(context) {

    /**
     * A new EconomyManager is built on every read of this property, and no instance is kept
     * between reads.
     */
    override val chatState: io.wondrous.sns.EconomyManager
        get() = EconomyManager()

    /**
     * The target activity is named by a string, so renaming or moving LiveStreamActivity breaks
     * this without a compile error.
     */
    override fun createLiveIntent(context: Context): Intent {
        return Intent().setClassName(context, "de.calrivex.vpaas.LiveStreamActivity")
    }

    override fun getBadgeIcon() = R.drawable.joyn_me_logo_black

    override fun buildShareUrl(shareUrlParams: ShareUrlParams): String {
        // Share links use the app's own URI scheme and carry only the broadcaster's user id, so a
        // userId of 42 ends the link in broadcasterId=42.
        return "de.calrivex.liveapp://live/broadcast/?broadcasterId=${shareUrlParams.userId}"
    }


    @Deprecated("To be replaced with {@link NavigationController#navigateToLiveUnavailableFallback()}")
    override fun navigateToLiveUnavailable(context: Activity) {
    }

    /**
     * createTaskStackBuilder() builds the back stack for the destination, and startActivities()
     * launches that stack together.
     */
    override fun openLiveFeedTab(context: Context, tab: LiveFeedTab) {
        // The session's nav graph opens at the LIVE tab: its NavController reads the deep link to it from the intent.
        NavDeepLinkBuilder(context).setComponentName(ComponentName(context, "de.calrivex.usersession.ui.UserSessionActivity"))
            .setGraph(R.xml.user_session_nav_graph).setDestination(R.id.nav_vpaas).createTaskStackBuilder().startActivities()
    }


    /**
     * True only when CalriVexBuildTypes reports a debug or staging build.
     */
    override val isVPaas: Boolean
        get() = CalriVexBuildTypes.isDebugOrStaging()

    override fun onSessionEnd() {
    }

    /** The internal head-up display (fps) over the stream: on while the streaming library debugs. */
    fun isInternalHudEnabled(): Boolean = DebugConfig.debugMode

    /**
     * Returns the AppDefinition given to the constructor.
     */
    override val appInfo: AppDefinition
        get() = appDef

}
