package io.wondrous.sns.scheduledshows

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.vpaas.LiveFeedScreens
import de.renmezo.calrivex.R
import io.wondrous.sns.scheduledshows.list.ScheduledShowsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The scheduled shows from the launcher: the LIVE tab's feed menu (the live config turns the shows
 * on) opens the list of the shows at the live library's stand-in, where the bell attends a show
 * and leaves it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScheduledShowsScreenTest : ScheduledShowsScreens() {

    @Test
    fun theFeedMenuOpensTheShowsAndTheBellAttendsOneAndLeavesIt() {
        val shows = openTheShows()

        shows.viewShowing("RSVP")!!.performClick()
        assertTrue(LaunchedApp.settleUntil(20_000) { live.showAttendees("s-1") == setOf("u-7") })
        assertTrue(LaunchedApp.settleUntil { ShadowToast.getTextOfLatestToast() == shows.getString(R.string.sns_scheduled_show_added_to_my_shows_and_favorites) })

        // The bell again (once the list has laid its rows out anew) leaves the show.
        LaunchedApp.settle()
        shows.viewShowing(shows.getString(R.string.sns_attending))!!.performClick()
        assertTrue(LaunchedApp.settleUntil(20_000) { live.showAttendees("s-1").isEmpty() })
        assertTrue(LaunchedApp.settleUntil { ShadowToast.getTextOfLatestToast() == shows.getString(R.string.sns_scheduled_show_removed_from_my_shows) })
    }
}

/** A tap on a show opens its details, where the show can be reported. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScheduledShowDetailsScreenTest : ScheduledShowsScreens() {

    @Test
    fun aShowsDetailsReportTheShow() {
        val shows = openTheShows()

        generateSequence(shows.viewShowing("Evening songs")) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        LaunchedApp.settleUntil { shows.supportFragmentManager.findFragmentByTag("tag_show_details") != null }
        val details = (shows.supportFragmentManager.findFragmentByTag("tag_show_details") as DialogFragment).requireDialog().window!!.decorView
        assertTrue(views(details).any { it is TextView && it.text.toString() == "Songs and a chat" })
        views(details).first { it.id == R.id.sns_scheduled_show_report }.performClick()
        assertTrue(LaunchedApp.settleUntil(20_000) { live.showReports.contains("s-1:u-7") })
    }
}

/**
 * The streamer starts their own show from the list: the streaming permissions are asked for, then
 * the live server's permissions open the content guidelines (the live config turns the check on).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScheduledShowStartTest : ScheduledShowsScreens() {

    @Test
    fun startingTheirOwnShowOpensTheContentGuidelines() {
        shadowOf(LaunchedApp.application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        live.addShow("s-2", "u-7", "My talk", "A talk", System.currentTimeMillis() - 60_000)
        val shows = openTheShows(""", "streamingPermissions": {"enabled": true, "cooldownEnabled": true}""")
        fun start() = views(shows.window.decorView).firstOrNull { it.id == R.id.sns_scheduled_show_item_start_show && it.isShown }
        assertTrue(LaunchedApp.settleUntil(20_000) { start() != null })
        start()!!.performClick()
        val guidelines = LaunchedApp.awaitStartRequest(20_000)
        assertEquals("io.wondrous.sns.contentguidelines.ContentGuidelinesActivity", guidelines.component?.className)
        assertEquals(live.fileUrl("guidelines.html"), guidelines.getStringExtra("ContentGuidelinesActivity.EXTRA_GUIDELINES_URL"))
    }
}

/** A streamer's show tomorrow at the stand-in, and the way to the shows' list. */
abstract class ScheduledShowsScreens : LiveFeedScreens() {

    /** [liveConfig]: more of the live config's "live" settings, each after a comma. */
    protected fun openTheShows(liveConfig: String = ""): FragmentActivity {
        live.addShow("s-1", "u-9", "Evening songs", "Songs and a chat", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
        live.setConfig(JsonParser.parseString("""{"live": {"scheduledShows": {"enabled": true, "menuOrder": ["all", "my"]}$liveConfig}}""").asJsonObject)
        val session = openTheFeed()
        assertTrue(LaunchedApp.settleUntil(20_000) { views(session.window.decorView).any { it.contentDescription == "Shows" } })
        views(session.window.decorView).first { it.contentDescription == "Shows" }.performClick()
        LaunchedApp.awaitStartRequest()
        val shows = LaunchedApp.startRequested(ScheduledShowsActivity::class.java).get()
        assertTrue(LaunchedApp.settleUntil(20_000) { shows.viewShowing("Evening songs") != null })
        return shows
    }

    /** The shown view of [this] screen whose text is [text]. */
    protected fun Activity.viewShowing(text: String): View? =
        views(window.decorView).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }
}
