/*
 * Shared set-up and three test classes for the streamer's menus. withLiveConfig starts a sign-on
 * server and a live server, loads a JSON config into the live server and points the app at it. It
 * runs the block with the app's service locator only after the live config has been read once.
 * firstValue turns an Observable into its first item by waiting on the app's settle loop.
 * StreamerButtonsTest and StreamerSettingsMenuTest build use cases from the locator's
 * repositories, while StreamerMenuViewTest drives the bar view alone in a bare activity.
 */
package io.wondrous.sns.broadcast.streamerButtons

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.settingsMenu.BroadcastGiftAudioPreference
import io.wondrous.sns.broadcast.settingsMenu.BroadcastHeartsVisibilityPreference
import io.wondrous.sns.broadcast.settingsMenu.StreamerMirrorPreviewPreference
import io.wondrous.sns.broadcast.settingsMenu.StreamerSettingsMenuUseCase
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.services.SnsServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.streamer.settings.StreamerSettingsArgs
import io.wondrous.sns.ui.views.SnsStreamerMenuView
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The streamer's buttons and settings menu, as the live library's config (from its server, the
 * stand-in) sets them up in the signed-in app, and the streamer's menu bar with its overflow menu.
 */
abstract class StreamerMenusScreens {

    /**
     * Returns the block's result after both servers are closed. The block must therefore take what
     * it needs while it runs, since the live server stops when use ends.
     */
    protected fun <T> withLiveConfig(config: String, block: (SnsServiceLocator) -> T): T =
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                // The config string must be a JSON object; asJsonObject throws otherwise.
                live.setConfig(JsonParser.parseString(config).asJsonObject)
                // Set before the initializers run, since the app reads the live server's address
                // from this property.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                // The finally clears the property even when the block throws, so a later test does
                // not reach this closed server.
                try {
                    SnsLive.from(LaunchedApp.application) // the live library registers its repositories
                    val sns = AndroidServiceLocator.requireFrom(LaunchedApp.application)
                    sns.get(ConfigRepository::class.java).liveConfig.firstValue() // the app has read its config
                    block(sns)
                } finally {
                    System.clearProperty("calrivex.live.url")
                }
            }
        }

    /**
     * Subscribes, keeps the first item and drives the app's settle loop until that item arrives or
     * 20 seconds pass, then unsubscribes.
     */
    protected fun <T : Any> Observable<T>.firstValue(): T {
        var value: T? = null
        // Later items are ignored, so a stream that emits again still yields its first value.
        val subscription = subscribe { if (value == null) value = it }
        // The result of the wait is not checked; on timeout the value stays null.
        LaunchedApp.settleUntil(20_000) { value != null }
        subscription.dispose()
        // Throws a NullPointerException when nothing arrived within the wait.
        return value!!
    }
}

@RunWith(RobolectricTestRunner::class)
class StreamerButtonsTest : StreamerMenusScreens() {

    /** In a battle, the battle's own button, the other modes' buttons and the guest button leave the bar. */
    @Test
    fun aBattleKeepsOnlyTheButtonsThatGoWithIt() {
        // No streamerOverflowSort is given. The expected overflow is the four items whose features
        // this config turns on: stream description, stream tagging, fan blast and challenges.
        val buttons = withLiveConfig("""{"streamerButtonsSort": ["mute", "guest", "battles", "polls", "nextDate", "goals"],
            "live": {"muteButton": {"enabled": true}, "goals": {"enabled": true}, "streamDescription": {"enabled": true},
            "streamTagging": {"enabled": true}, "fanBlast": {"enabled": true}}, "challenges": {"enabled": true, "onboarding": {"enabled": true}}}""") { sns ->
            StreamerButtonsUseCase(sns.get(ConfigRepository::class.java), sns.get(SnsFeatures::class.java))
                .getStreamerOverflowConfig(BroadcastMode.Battle).firstValue()
        }
        // Of the six named buttons, guest, battles, polls and nextDate leave in battle mode. Mute
        // and goals stay in their configured order.
        assertEquals(listOf("mute", "goals"), buttons.streamerButtonsSortOrder)
        assertEquals(listOf("editDescription", "streamTagging", "favoriteBlast", "challenges"), buttons.streamerOverflowSortOrder)
    }

    /** A feature that the config turns off leaves the bar and the overflow menu, though their orders name it. */
    @Test
    fun aFeatureTheConfigTurnsOffLeavesTheButtons() {
        // Polls and goals are not enabled, nor is the stream description behind editDescription.
        // Mute and fan blast are enabled.
        val buttons = withLiveConfig("""{"streamerButtonsSort": ["mute", "polls", "goals"], "streamerOverflowSort": ["editDescription", "favoriteBlast"],
            "live": {"muteButton": {"enabled": true}, "fanBlast": {"enabled": true}}}""") { sns ->
            StreamerButtonsUseCase(sns.get(ConfigRepository::class.java), sns.get(SnsFeatures::class.java))
                .getStreamerOverflowConfig(BroadcastMode.Default).firstValue()
        }
        // Only mute survives from the bar's order.
        assertEquals(listOf("mute"), buttons.streamerButtonsSortOrder)
        // editDescription is dropped and favoriteBlast is kept.
        assertEquals(listOf("favoriteBlast"), buttons.streamerOverflowSortOrder)
    }
}

@RunWith(RobolectricTestRunner::class)
class StreamerSettingsMenuTest : StreamerMenusScreens() {

    /**
     * A setting the config allows starts from the streamer's stored choice; one the config doesn't
     * allow is off, and off is stored.
     */
    @Test
    fun theSettingsStartFromTheStoredChoicesTheConfigAllows() {
        // The preference objects and the use case share this one store, so what the use case
        // writes is read back through mirror.
        val prefs = LaunchedApp.application.getSharedPreferences("streamer-settings", Context.MODE_PRIVATE)
        // Both stored choices start as true, so any false in the result comes from the config.
        val mirror = StreamerMirrorPreviewPreference(prefs).apply { set(true) }
        val hearts = BroadcastHeartsVisibilityPreference(prefs).apply { set(true) }
        // Only hearts is enabled in the config; mirror and giftAudio are not.
        val settings = withLiveConfig("""{"streamerHeartsEnabled": true}""") { sns ->
            StreamerSettingsMenuUseCase(sns.get(ConfigRepository::class.java), sns.get(BattlesRepository::class.java),
                BroadcastGiftAudioPreference(prefs), hearts, mirror)
                .getStreamerSettings(listOf("hearts", "mirror", "giftAudio")).firstValue()
        }
        // hearts keeps the stored true, while mirror and giftAudio come back false, in the order
        // they were asked for.
        assertEquals(listOf(StreamerSettingsArgs("hearts", true), StreamerSettingsArgs("mirror", false),
            StreamerSettingsArgs("giftAudio", false)), settings)
        assertFalse(mirror.get())
    }
}

@RunWith(RobolectricTestRunner::class)
class StreamerMenuViewTest {

    /** The overflow button opens the items of the streamer's overflow order, in that order; a picked item is reported by its name. */
    @Test
    fun theOverflowMenuListsTheOrderedItemsAndReportsThePick() {
        // A bare activity with the bar as its whole content view, so no config or server is
        // involved.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bar = SnsStreamerMenuView(activity).also(activity::setContentView)
        // Both callbacks write to one list, so their relative order is checked too.
        val picked = mutableListOf<String>()
        bar.menuListener = object : SnsStreamerMenuView.SnsStreamerMenuListener {
            override fun onMenuItemSelected(menuName: String) { picked += menuName }
            override fun onPopupVisibilityChanged(visible: Boolean) { picked += "popup $visible" }
        }
        // Only these two items, in this order, are offered in the popup.
        bar.setOverflowOrder(listOf("polls", "mute"))
        bar.overflowView.performClick()

        // Robolectric keeps the last popup shown. Its content is the list of rows, laid out by
        // hand so that its children exist.
        val list = shadowOf(activity.application).latestPopupWindow.contentView as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 600, 600)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.sns_menu_item_text) }
        // Each name maps to a display title; the mute row shows "Mute off".
        assertEquals(listOf("Polls", "Mute off"), rows.map { it.text.toString() })
        rows[0].performClick()
        // The popup reports shown, then hidden once the row is clicked, and only then is the
        // item's name reported.
        assertEquals(listOf("popup true", "popup false", "polls"), picked)
    }

    /** The next date's settings and prompts buttons on the bar are reported by their names. */
    @Test
    fun theNextDateSettingsAndPromptsButtonsAreReported() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bar = SnsStreamerMenuView(activity).also(activity::setContentView)
        val picked = mutableListOf<String>()
        bar.menuListener = object : SnsStreamerMenuView.SnsStreamerMenuListener {
            override fun onMenuItemSelected(menuName: String) { picked += menuName }
            // Popup changes are ignored here, leaving only the two button names.
            override fun onPopupVisibilityChanged(visible: Boolean) {}
        }
        bar.nextDateSettingsView.performClick()
        bar.nextDatePromptView.performClick()
        assertEquals(listOf("nextDateSettings", "nextDatePrompts"), picked)
    }
}
