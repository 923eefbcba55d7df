/*
 * Opens the viewer overflow menu on a running broadcast and checks which item buttons are visible
 * against the live config's viewersOverflowSort. It then clicks the levels item. The setup matches
 * the other stream tests: nested Mira and live servers, seeded users, broadcast "b2", a live URL
 * property, sign-in, startup initializers and the stream activity. The menu is opened through the
 * activity's broadcastCallback, and after each action LaunchedApp.settle runs before views are
 * read.
 */
package de.calrivex.vpaas

import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.levels.info.LevelsInfoActivity
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A viewer of a live broadcast opens the overflow menu (as the chat input's overflow button does):
 * it holds the items that the live config lists; the levels item opens the viewer's levels info.
 */
@RunWith(RobolectricTestRunner::class)
class ViewerOverflowMenuTest {

    @Test
    fun theOverflowMenuHoldsTheConfiguredItemsAndOpensTheLevels() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                // The config lists "rank" and "leaderboard". The assertion below expects exactly
                // the level and leaderboard buttons to be visible, with share and vip hidden.
                live.setConfig(JsonParser.parseString("""{"viewersOverflowSort": ["rank", "leaderboard"]}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                // The menu is opened by calling broadcastCallback.onInputOverflowChanged with
                // these arguments directly, not by clicking a view.
                screen.broadcastCallback.onInputOverflowChanged(0, true, false)
                LaunchedApp.settle()
                val menu = screen.findViewById<View>(R.id.sns_live_broadcast_viewer_overflow)
                // shown checks only the item's own visibility flag. menu.isShown in the list also
                // takes the menu's ancestors into account.
                fun shown(id: Int) = menu.findViewById<View>(id).visibility == View.VISIBLE
                // The order is menu, level, leaderboard, share, vip, so [true, true, true, false,
                // false] means the menu is open with two items showing.
                assertEquals(listOf(true, true, true, false, false), listOf(menu.isShown, shown(R.id.levelBtn),
                    shown(R.id.leaderboardBtn), shown(R.id.shareBtn), shown(R.id.vipBtn)))

                menu.findViewById<View>(R.id.levelBtn).performClick()
                LaunchedApp.settle()
                // After an item is clicked, the menu is set to GONE.
                assertEquals(View.GONE, menu.visibility)
                // Robolectric records the started activity instead of launching it, so the
                // shadow's nextStartedActivity shows which screen the levels item asked for.
                assertEquals(LevelsInfoActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
