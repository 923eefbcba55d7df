/*
 * Several Robolectric test classes share LaunchedVotingDialog. It creates a
 * ShowInteractionFromHome per test, exposes its interaction server, and offers open, waitFor and
 * two view-lookup helpers. Most tests open the home screen with a JSON flow from the companion's
 * fixtures or an inline one, tap a card to get the VotingUi, and then drive its ViewPager2 pages
 * while checking the effects on the server: votes, guesses, raffle entries, subscriptions and
 * comments. Because the dialog works asynchronously, each stage is reached through waitFor, which
 * advances the main looper and the app's frames until a condition holds or 45 seconds pass. A few
 * tests build a bare AppCompatActivity instead, to check a single component on its own.
 */
package de.renmezo.eve_core.voting.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.calrivex.authorization.ShadowDeviceBrowser
import de.calrivex.interactions.ShowInteractionFromHome
import de.renmezo.calrivex.R
import de.renmezo.eve_core.step.box_voting.VotingScreen
import de.renmezo.eve_core.step.comment.ui.BottomCommentMenu
import de.renmezo.eve_core.step.comment.ui.CommentScreen
import de.renmezo.eve_core.step.comment.ui.CommentsAdapter
import de.renmezo.eve_core.step.comment.ui.sortcommentview.BottomSettingCommentsMenu
import de.renmezo.eve_core.step.info.InfoScreen
import de.renmezo.eve_core.step.video_box.VideoBoxVotingScreen
import de.renmezo.eve_core.step.video_box.VideoBoxVotingViewModel
import de.renmezo.eve_core.step.video_info.VideoInfoScreen
import de.renmezo.eve_core.step.video_info.VideoInfoViewModel
import de.renmezo.eve_core.step.video_battle.VideoVotingScreen
import de.renmezo.eve_core.ui.component.DimensionButton
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.component.VideoDimension
import de.renmezo.eve_core.ui.playback.VideoLikeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The voting dialog as a viewer reaches it: from the launcher through the sign-in to the home
 * screen, where the show's interaction card opens it; what it does reaches the interaction server
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [ShadowDeviceBrowser::class], instrumentedPackages = ["net.openid.appauth.browser"])
abstract class LaunchedVotingDialog {

    /**
     * Replaced in every setUp and closed in tearDown, so no test sees another's app.
     */
    protected lateinit var app: ShowInteractionFromHome
    /**
     * A getter, so each access reads the interaction server of the current app.
     */
    protected val server get() = app.interactions

    @Before
    fun setUp() {
        app = ShowInteractionFromHome()
    }

    @After
    fun tearDown() {
        // heard is static and LobbyAudioSyncTest sets it, so it is cleared before the app closes
        // to keep it out of later tests in the same JVM.
        com.sytavio.shazamkit.internal.searcher.AudioMatchStandIn.heard = null
        app.close()
    }

    /** Signs in, opens the home screen with [flowsJson] as the show's interactions and taps its card [card]. */
    protected fun open(flowsJson: String, card: String): VotingUi {
        app.home(flowsJson)
        return app.open(card)
    }

    /**
     * The condition is checked first, so one that already holds returns at once. Each loop then
     * fails with "<what> not reached" once the 45 000 ms deadline has passed, advances the main
     * looper by 50 ms of Robolectric time, runs app.frame() and sleeps 20 ms of real time.
     */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 45_000
        while (!condition()) {
            assertTrue("$what not reached", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            app.frame()
            Thread.sleep(20)
        }
    }

    /** The step screen on the dialog's current page once the pager has come to rest, if it is a [type]. */
    protected fun <T : View> VotingUi.current(type: Class<T>): T? {
        // While the pager is still scrolling, null is returned, so a page in the middle of a swipe
        // is never taken for the current one.
        val pager = findViewById<ViewPager2>(R.id.pager)
        if (pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) return null
        // ViewPager2's child 0 is its internal RecyclerView. The view holder at currentItem is
        // null while that page is not laid out.
        val page = (pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
        // The step screen is the first child of the page's item view. It is returned only if it is
        // an instance of type.
        return (page as? ViewGroup)?.getChildAt(0)?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
    }

    /**
     * A depth-first, pre-order search of the receiver's descendants. The first match wins, and the
     * receiver itself is not tested.
     */
    protected fun <T : View> ViewGroup.find(type: Class<T>): T? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) child.find(type)?.let { return it }
        }
        return null
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun country() = ShowInteractionFromHome.pointTheCountryCheckHere()

        /**
         * CATALOG_URL is replaced by the URL of the served catalog in LobbyAudioSyncTest.
         * audioSignatureTrigger is 60000 and the mic access is the hardware the lobby asks for,
         * ahead of a thankyou step.
         */
        val LOBBY = """
            [{"id": "g1", "tvShowId": "show-1", "tags": [{"id": "jm_app_home"}], "teaser": {"type": "boxes", "label": "Live"},
              "audioSignature": {"url": "CATALOG_URL"},
              "steps": [
                {"id": "lo1", "type": "lobby", "interactionId": "i-lo", "title": "Gleich geht's los", "cta": {"label": "Weiter"},
                 "audioSignatureTrigger": 60000,
                 "requiredHardwareAccess": [{"type": "mic", "label": "Mikrofon", "copy": "Wir hören mit, um dich mit der Show zu synchronisieren."}]},
                {"id": "t1", "type": "thankyou", "interactionId": "i-t", "title": "Los!"}
              ]}]
        """.trimIndent()
        /**
         * Eleven steps of different types. Page 0 is the prepare page, so step k is on page k: f1
         * is on 1, t1 is the InfoScreen on 5, c1 is on 10, and the final lobby on 11 is not
         * reached by the test.
         */
        val ALL_STEPS = """
            [{"id": "g1", "tvShowId": "show-1", "tags": [{"id": "jm_app_home"}],
              "teaser": {"type": "boxes", "label": "Everything"},
              "steps": [
                {"id": "f1", "type": "freetext", "interactionId": "i-f", "title": "Your guess?",
                 "dimensions": [{"id": "t", "label": "Type here", "inputStyle": "text", "maxLength": 20}]},
                {"id": "p1", "type": "freetext", "interactionId": "i-p", "title": "Your code?",
                 "dimensions": [{"id": "pin", "inputStyle": "pin", "inputType": "numeric", "maxLength": 3}]},
                {"id": "g1s", "type": "guesses", "interactionId": "i-g", "title": "Who wins?", "placeholder": "",
                 "allowedVotes": {"min": 1, "max": 1}, "guessItems": [{"id": "a", "label": "Anna"}, {"id": "b", "label": "Ben"}]},
                {"id": "r1", "type": "raffle", "interactionId": "i-r", "title": "Win a trip", "cta": {"label": "Mitmachen"},
                 "ctaCancel": {"label": "Nein danke"}, "legalText": "Conditions apply",
                 "legalLinks": [{"label": "Teilnahmebedingungen", "url": "https://legal.example/terms"}]},
                {"id": "t1", "type": "thankyou", "interactionId": "i-t", "title": "Danke!", "copy": "See you", "cta": {"label": "Weiter"},
                 "ad": {"image": {"url": "https://img.example/ad"}, "target": "https://shop.example/offer"}},
                {"id": "res1", "type": "results", "interactionId": "i-f", "title": "Results", "dimensions": [{"id": "a", "label": "Anna"}, {"id": "b", "label": "Ben"}]},
                {"id": "res2", "type": "results", "interactionId": "i-f", "title": "Podium", "view": "podium",
                 "dimensions": [{"id": "a", "label": "Anna"}, {"id": "b", "label": "Ben"}, {"id": "c", "label": "Cem"}, {"id": "d", "label": "Dora"}]},
                {"id": "res3", "type": "results", "interactionId": "i-f", "title": "Featured", "view": "featured",
                 "dimensions": [{"id": "a", "label": "Anna"}, {"id": "b", "label": "Ben"}]},
                {"id": "l1", "type": "leaderboard", "interactionId": "i-l", "title": "Leaderboard", "unit": "points",
                 "dimensions": [{"id": "a", "label": "Anna"}, {"id": "b", "label": "Ben"}]},
                {"id": "c1", "type": "comments", "interactionId": "i-c", "title": "Comments", "maxLength": 200, "allowReplies": true},
                {"id": "lo1", "type": "lobby", "interactionId": "i-lo", "title": "Lobby", "cta": {"label": "Weiter"}, "requiredHardwareAccess": []}
              ]}]
        """.trimIndent()

        /**
         * One step each of videobattles, videoboxes and videoinfo, then a thankyou. The box and
         * info steps each have a transition from 0 to 5000 in which their overlay is active.
         */
        val VIDEO_STEPS = """
            [{"id": "g1", "tvShowId": "show-1", "tags": [{"id": "jm_app_home"}], "teaser": {"type": "videobattles", "label": "Best clip?"},
              "steps": [
                {"id": "v1", "type": "videobattles", "interactionId": "i-v", "title": "Best clip?", "allowedVotes": {"min": 0, "max": 1},
                 "dimensions": [{"id": "a", "label": "Clip A", "videoId": "va"}, {"id": "b", "label": "Clip B", "videoId": "vb"}]},
                {"id": "b1", "type": "videoboxes", "interactionId": "i-b", "title": "Like it?", "copy": "Vote now",
                 "backgroundVideo": {"id": "vbox"}, "allowedVotes": {"min": 1, "max": 1},
                 "transitions": [{"type": "votingOverlay", "start": 0, "end": 5000}],
                 "dimensions": [{"id": "up", "label": "Yes", "icon": "like"}, {"id": "down", "label": "No", "icon": "dislike"}]},
                {"id": "i1", "type": "videoinfo", "interactionId": "i-i", "title": "Behind the scenes", "copy": "Watch more",
                 "cta": {"label": "Weiter"}, "backgroundVideo": {"id": "vinfo"},
                 "transitions": [{"type": "textOverlay", "start": 0, "end": 5000}]},
                {"id": "t1", "type": "thankyou", "interactionId": "i-v", "title": "Danke!"}
              ]}]
        """.trimIndent()

        /**
         * Two steps that share interactionId "q1", a list of two boxes with exactly one vote
         * allowed, then a thankyou. Other tests edit this text with replace to add an icon or
         * background audio.
         */
        val SHOW = """
            [{"id": "g1", "tvShowId": "show-1", "tags": [{"id": "jm_app_home"}],
              "teaser": {"type": "boxes", "label": "Best colour?"},
              "steps": [
                {"id": "s1", "type": "boxes", "interactionId": "q1", "title": "Best colour?", "copy": "Pick one",
                 "cta": {"label": "Abstimmen"}, "layoutType": "list", "allowedVotes": {"min": 1, "max": 1},
                 "dimensions": [{"id": "red", "label": "Red"}, {"id": "blue", "label": "Blue"}]},
                {"id": "s2", "type": "thankyou", "interactionId": "q1", "title": "Danke!"}
              ]}]
        """.trimIndent()
    }
}

/** Each step type, walked through in one configured interaction. */
class VotingStepTypesTest : LaunchedVotingDialog() {
    @Test
    fun everyStepTypeIsShownAndActsOnTheServer() {
        val votingUi = open(ALL_STEPS, "Everything")
        val activity = app.session.get()
        val pager = votingUi.findViewById<ViewPager2>(R.id.pager)
        val recycler = pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        // Returns null while the page's view holder is not laid out, which keeps showing polling.
        fun screenAt(page: Int): ViewGroup? = ((recycler.findViewHolderForAdapterPosition(page)?.itemView as? ViewGroup)?.getChildAt(0)) as? ViewGroup
        fun showing(page: Int, name: String): ViewGroup {
            // Waits until the pager is on page and that page's screen has the given simple class
            // name. The screen is then returned.
            waitFor("$name on page $page") { pager.currentItem == page && screenAt(page)?.javaClass?.simpleName == name }
            return screenAt(page)!!
        }
        // Buttons wrap an inner view with id widget_button, and the click goes to that inner view,
        // not the wrapper.
        fun ViewGroup.press(id: Int) = findViewById<View>(id).findViewById<View>(R.id.widget_button).performClick()

        // free text: the entered text is sent as the guess, then the next step opens
        val freetext = showing(1, "FreetextScreen")
        // The dimension id "t" from the fixture is the key under which guessOf returns the entered
        // text.
        freetext.findViewById<View>(R.id.freetext_input_1).findViewById<android.widget.EditText>(R.id.plain_text_input).setText("Anna")
        freetext.press(R.id.freetext_button)
        waitFor("free text guess") { server.guessOf(app.viewer, "i-f")?.optString("t") == "Anna" }

        // PIN: one box per digit, sent as one text
        val pin = showing(2, "FreetextScreen")
        val boxes = pin.findViewById<ViewGroup>(R.id.pin_input_1)
        // The PIN boxes are added after the page shows, so the test waits for the first EditText
        // inside the group.
        waitFor("pin boxes") { boxes.find(android.widget.EditText::class.java) != null }
        val digits = ArrayList<android.widget.EditText>()
        // Unlike find, this collects every EditText in depth-first order, one box per digit.
        // maxLength 3 in the fixture gives three boxes for "123".
        fun collect(group: ViewGroup) { for (i in 0 until group.childCount) { val c = group.getChildAt(i); if (c is android.widget.EditText) digits.add(c) else if (c is ViewGroup) collect(c) } }
        collect(boxes)
        "123".forEachIndexed { i, c -> digits[i].setText(c.toString()) }
        pin.press(R.id.freetext_button)
        waitFor("pin guess") { server.guessOf(app.viewer, "i-p")?.optString("pin") == "123" }

        // guessing: a picked candidate is voted for
        val guessing = showing(3, "GuessingScreen")
        waitFor("candidates") { guessing.find(DimensionButton::class.java) != null }
        // The first DimensionButton is the candidate "a", the one the vote count below checks.
        guessing.find(DimensionButton::class.java)!!.findViewById<View>(R.id.widget_button).performClick()
        // The guessing button becomes visible only after a candidate is picked.
        waitFor("guess button") { guessing.findViewById<View>(R.id.guessing_button).visibility == View.VISIBLE }
        guessing.press(R.id.guessing_button)
        waitFor("guess vote") { server.voteCount("i-g", "a") == 1 }
        // Here and below, the pager is moved on by calling the mediator's goToNextScreen, not
        // through a view.
        votingUi.uiMediator!!.goToNextScreen()

        // raffle: the legal link opens in the browser, agreeing enters the raffle
        val raffle = showing(4, "RaffleScreen")
        // Robolectric records the browser intent instead of opening it, so its action and URL are
        // read from the shadow application.
        raffle.findViewById<ViewGroup>(R.id.legal_link_container).getChildAt(0).findViewById<View>(R.id.link).performClick()
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, opened.action)
        assertEquals("https://legal.example/terms", opened.dataString)
        raffle.press(R.id.btn_agree)
        // The raffle entry is checked by finding the viewer in the server's entrants for "i-r".
        waitFor("raffle entry") { app.viewer in server.raffleEntrants("i-r") }
        votingUi.uiMediator!!.goToNextScreen()

        // info: its ad opens its target in the browser; once the ad has shown, its call to action moves on
        val info = showing(5, "InfoScreen")
        // The ad image gets a click listener only once the ad has shown, so the listener is used
        // as the signal that it has.
        waitFor("ad shown") { info.findViewById<View>(R.id.thank_you_ad_image).hasOnClickListeners() }
        info.findViewById<View>(R.id.thank_you_ad_image).performClick()
        assertEquals("https://shop.example/offer", shadowOf(activity.application).nextStartedActivity.dataString)
        waitFor("call to action enabled") { info.findViewById<View>(R.id.voting_button).isEnabled }
        info.press(R.id.voting_button)

        // results, podium, featured candidate, leaderboard
        val results = showing(6, "DefaultResultScreen")
        // One result row is expected for each of the step's two dimensions.
        waitFor("result rows") { results.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.dimensions_list).childCount == 2 }
        votingUi.uiMediator!!.goToNextScreen()
        showing(7, "PodestResultScreen")
        votingUi.uiMediator!!.goToNextScreen()
        showing(8, "CandidateResultScreen")
        votingUi.uiMediator!!.goToNextScreen()
        showing(9, "LeaderboardScreen")
        votingUi.uiMediator!!.goToNextScreen()
        showing(10, "CommentScreen")
    }
}

/** Steps with optional fields left out: a PIN without a max length, a leaderboard without entries. */
class StepsWithoutOptionalFieldsTest : LaunchedVotingDialog() {
    @Test
    fun pinWithoutMaxLengthIsSentAndLeaderboardWithoutEntriesShows() {
        // A two-step flow, so the PIN is on page 1 and the leaderboard on page 2, after the
        // prepare page.
        val votingUi = open("""
            [{"id": "g1", "tvShowId": "show-1", "tags": [{"id": "jm_app_home"}], "teaser": {"type": "boxes", "label": "Code"},
              "steps": [
                {"id": "p1", "type": "freetext", "interactionId": "i-p", "title": "Your code?",
                 "dimensions": [{"id": "pin", "inputStyle": "pin", "inputType": "numeric"}]},
                {"id": "l1", "type": "leaderboard", "interactionId": "i-l", "title": "Leaderboard", "unit": "points"}
              ]}]
        """.trimIndent(), "Code")
        val pager = votingUi.findViewById<ViewPager2>(R.id.pager)
        // Null while the page's view holder or screen is not laid out.
        fun screen(page: Int) = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)?.itemView as? ViewGroup)?.getChildAt(0) as? ViewGroup

        // a PIN without a max length takes one digit, and the digit can be sent
        waitFor("pin box") { pager.currentItem == 1 && screen(1)?.findViewById<ViewGroup>(R.id.pin_input_1)?.find(EditText::class.java) != null }
        val pin = screen(1)!!
        pin.findViewById<ViewGroup>(R.id.pin_input_1).find(EditText::class.java)!!.setText("7")
        // The send button becomes visible after a digit is entered.
        waitFor("send button") { pin.findViewById<View>(R.id.freetext_button).visibility == View.VISIBLE }
        pin.findViewById<View>(R.id.freetext_button).findViewById<View>(R.id.widget_button).performClick()
        waitFor("pin guess") { server.guessOf(app.viewer, "i-p")?.optString("pin") == "7" }

        // a leaderboard with neither entries nor the user's own entry shows empty
        waitFor("leaderboard") { pager.currentItem == 2 && screen(2)?.javaClass?.simpleName == "LeaderboardScreen" }
        // The adapter's item count is checked, not the laid-out children, so the list's data is
        // empty, not merely off screen.
        assertEquals(0, screen(2)!!.findViewById<RecyclerView>(R.id.dimensions_list).adapter!!.itemCount)
    }
}

/**
 * Serves a compressed signature catalog and sets the audio that AudioMatchStandIn reports as
 * heard. It then opens the lobby, grants the microphone through RequestPermissionActivity, and
 * expects the pager to move past the lobby.
 */
class LobbyAudioSyncTest : LaunchedVotingDialog() {
    @Test
    fun lobbySyncsWithTheBroadcastByAudio() {
        val reference = "reference-signature".toByteArray()
        // The catalog is two tab-separated lines: an "item" line with id "m1" and its JSON, and a
        // "sig" line with "m1" and the Base64 text of the reference bytes.
        val lines = "item\tm1\t{\"title\":\"Show\"}\nsig\tm1\t" + java.util.Base64.getEncoder().encodeToString(reference) + "\n"
        // nowrap true makes the Deflater write raw deflate data, without the zlib header and
        // checksum.
        val deflater = java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true)
        // use closes the DeflaterOutputStream, which finishes the compressed stream before
        // toByteArray reads the buffer.
        val catalog = java.io.ByteArrayOutputStream().also { out ->
            java.util.zip.DeflaterOutputStream(out, deflater).use { it.write(lines.toByteArray()) }
        }.toByteArray()
        val catalogUrl = server.putFile("show.catalog", catalog)
        // The reference bytes that were put into the catalog are paired with 120_000L, which is
        // above the lobby's audioSignatureTrigger of 60000.
        com.sytavio.shazamkit.internal.searcher.AudioMatchStandIn.heard = reference to 120_000L
        val votingUi = open(LOBBY.replace("CATALOG_URL", catalogUrl), "Live")
        val activity = app.session.get()
        val pager = votingUi.findViewById<ViewPager2>(R.id.pager)
        // The lobby is page 1, after the prepare page.
        waitFor("lobby") { pager.currentItem == 1 && votingUi.find(de.renmezo.eve_core.step.lobby.LobbyScreen::class.java) != null }

        // the microphone is asked for through RequestPermissionActivity
        waitFor("permission dialog") { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null }
        // The positive button of the app's permission dialog is what starts the permission
        // request.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.positive_button).performClick()
        // Robolectric does not start the recorded intent or show a system prompt. So the test
        // grants RECORD_AUDIO on the shadow application, builds RequestPermissionActivity from
        // that same intent, and delivers a GRANTED result for request code 0 itself.
        val request = shadowOf(activity.application).nextStartedActivity
        assertEquals(de.renmezo.eve_core.step.lobby.RequestPermissionActivity::class.java.name, request.component!!.className)
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val permission = Robolectric.buildActivity(de.renmezo.eve_core.step.lobby.RequestPermissionActivity::class.java, request).setup().get()
        permission.onRequestPermissionsResult(0, arrayOf(android.Manifest.permission.RECORD_AUDIO), intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))

        // the recorded audio matches the show past the trigger, so the voting moves on
        waitFor("next step after the audio match") { pager.currentItem == 2 }
    }
}

/** Voting in a show interaction from its card on the home screen. */
class VotingDialogTest : LaunchedVotingDialog() {
    @Test
    fun voteWalksTheDialogStepsAndReachesTheServer() {
        val votingUi = open(SHOW, "Best colour?")
        val activity = app.session.get()

        // Waits until the current, resting page is a VotingScreen with a choice button inside.
        waitFor("box voting page") { votingUi.current(VotingScreen::class.java)?.find(DimensionButton::class.java) != null }
        val screen = votingUi.current(VotingScreen::class.java)!!
        // The first button is "red", the choice whose vote count is checked below.
        screen.find(DimensionButton::class.java)!!.findViewById<View>(R.id.widget_button).performClick()
        // Running the main looper lets the selection be processed before the vote button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<PrimaryButton>(R.id.voting_button).findViewById<View>(R.id.widget_button).performClick()
        waitFor("vote counted") { server.voteCount("q1", "red") == 1 }

        // the thank-you step follows; going on from it closes the dialog
        waitFor("thank you page") { votingUi.current(InfoScreen::class.java) != null }
        votingUi.current(InfoScreen::class.java)!!.findViewById<View>(R.id.voting_button).findViewById<View>(R.id.widget_button).performClick()
        // The dialog counts as closed once no VotingUi is left in the activity's view tree.
        waitFor("dialog closed") { (activity.window.decorView as ViewGroup).find(VotingUi::class.java) == null }
    }

    @Test
    fun closeOfADialogWithoutVotingClientFinishesIt() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The design system is set up on the bare activity before the VotingUi is built.
        de.renmezo.eve_core.ui.designsystem.DesignSystem.setup(activity)
        val votingUi = VotingUi(activity)
        var finished = 0
        votingUi.setUpdateListener(object : UiUpdateListener {
            override fun onUiUpdate(uiUpdate: UiUpdate) { if (uiUpdate.finishedVoting) finished++ }
        })
        // No client exists for "no-such-client", and binding it reports finishedVoting once,
        // before the call returns.
        votingUi.bindVotingLink(de.renmezo.eve_core.voting.InteractionLink("no-such-client", "q1"))
        assertEquals(1, finished)

        votingUi.findViewById<View>(R.id.close_button).performClick()
        // Closing reports finishedVoting a second time and leaves the pager without an adapter.
        assertEquals(2, finished)
        assertEquals(null, votingUi.findViewById<ViewPager2>(R.id.pager).adapter)
    }

    @Test
    fun aMessageShownWhileTheToastFadesOutStays() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val toast = de.renmezo.eve_core.ui.component.ToastView(activity)
        activity.setContentView(toast)
        // Calling hide starts the fade-out, and the second message arrives during it. After 500 ms
        // of looper time, the toast must show the new text at full alpha.
        toast.showMessage("Saved")
        toast.hide()
        toast.showMessage("Vote failed")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals("Vote failed", toast.text.toString())
        assertEquals(1f, toast.alpha)
    }
}

/** The interaction card of a show without a stream tag shows on the home screen. */
class ShowWithoutStreamTagTest : LaunchedVotingDialog() {
    @Test
    fun theCardOfAShowWithoutAStreamTagShows() {
        // app.home is given tmgId = null, and showCard then looks for the card by its label.
        app.home(SHOW, tmgId = null)
        app.showCard("Best colour?")
    }
}

/** A choice with an icon that the app doesn't know (a newer one from the server) shows without an icon. */
class UnknownDimensionIconTest : LaunchedVotingDialog() {
    @Test
    fun aChoiceWithAnIconTheAppDoesNotKnowShows() {
        // Only the "Red" choice gets the icon "rocket". Reaching the voting page with its buttons
        // is the whole check.
        val votingUi = open(SHOW.replace("\"label\": \"Red\"", "\"label\": \"Red\", \"icon\": \"rocket\""), "Best colour?")
        waitFor("box voting page") { votingUi.current(VotingScreen::class.java)?.find(DimensionButton::class.java) != null }
    }
}

/**
 * The video steps: battle (its like votes for the video shown), box (like or dislike while the
 * voting overlay is on) and info (its text overlay's call to action). The eve player's
 * configuration can't be had (its decryption is not rebuilt), so the test reports the playback
 * positions that the player would report.
 */
class VideoVotingStepsTest : LaunchedVotingDialog() {
    @Test
    fun videoStepsVoteByLikeAndFollowThePlayback() {
        val votingUi = open(VIDEO_STEPS, "Best clip?")

        waitFor("video battle with its videos") { votingUi.current(VideoVotingScreen::class.java)?.find(VideoDimension::class.java) != null }
        // The like sits on the core_button inside the VideoLikeView. It counts as a vote for "a",
        // the first clip, and "b" stays at 0.
        votingUi.current(VideoVotingScreen::class.java)!!.find(VideoLikeView::class.java)!!.findViewById<View>(R.id.core_button).performClick()
        waitFor("like counted as vote") { server.voteCount("i-v", "a") == 1 }
        assertEquals(0, server.voteCount("i-v", "b"))
        votingUi.uiMediator!!.goToNextScreen()

        fun box() = votingUi.current(VideoBoxVotingScreen::class.java)
        waitFor("voting overlay ready") { box()?.findViewById<View>(R.id.like_button) != null }
        // The overlay's buttons exist before they show, and the position sent into the view model
        // is what makes them visible.
        box()!!.sendIntent(VideoBoxVotingViewModel.Intent.UpdatePlaybackPosition(1.0))
        waitFor("like and dislike shown") { box()?.findViewById<View>(R.id.like_button)?.isShown == true }
        box()!!.findViewById<View>(R.id.dislike_button).performClick()
        // box() must still be non-null, so the page has not moved on before PlaybackFinished is
        // sent to it.
        waitFor("dislike counted") { server.voteCount("i-b", "down") == 1 && box() != null }
        box()!!.sendIntent(VideoBoxVotingViewModel.Intent.PlaybackFinished)

        fun info() = votingUi.current(VideoInfoScreen::class.java)
        // Reading viewModel throws until the screen has it, so runCatching lets the poll go on
        // instead of failing.
        waitFor("video info rendered") { info()?.let { runCatching { it.viewModel }.isSuccess } == true }
        // The position goes into the view model's intents channel, and trySend does not block.
        info()!!.viewModel.intents.trySend(VideoInfoViewModel.Intent.UpdatePlaybackPosition(1.0))
        waitFor("text overlay") { info()?.findViewById<android.widget.TextView>(R.id.video_info_title)?.text?.toString() == "Behind the scenes" }
        info()!!.findViewById<View>(R.id.voting_info_button).findViewById<View>(R.id.widget_button).performClick()
        waitFor("thank you page") { votingUi.current(InfoScreen::class.java) != null }
    }
}

/** The voting clients follow the session screen: paused when it stops, resumed when it starts, closed when it goes. */
class VotingSessionLifecycleTest : LaunchedVotingDialog() {
    @Test
    fun votingClientsPauseResumeAndCloseWithTheSession() {
        // The home screen is opened with SHOW without tapping a card, so the dialog never opens.
        app.home(SHOW)
        // the card shows once the app holds the show's voting client
        app.showCard("Best colour?")
        // The server's subscribed contexts show that the client has subscribed to the show.
        waitFor("subscribed") { ShowInteractionFromHome.CONTEXT in server.subscribedContexts() }
        val viewer = app.viewer

        // pause().stop() runs the lifecycle through Robolectric's controller. A stopped session
        // leaves the viewer mapped to false in connectedUsers.
        app.session.pause().stop()
        waitFor("paused") { server.connectedUsers()[viewer] == false }
        app.session.restart().start().resume()
        waitFor("resumed") { server.connectedUsers()[viewer] == true }

        // Destroying the session removes the show's context from the server's subscriptions.
        app.session.pause().stop().destroy()
        waitFor("closed") { ShowInteractionFromHome.CONTEXT !in server.subscribedContexts() }
    }
}

/** A dialog closed by back leaves the session screen: its music does not come back when the app does. */
class VotingDialogClosedByBackTest : LaunchedVotingDialog() {
    @Test
    fun musicOfADialogClosedByBackStaysOffWhenTheAppComesBack() {
        // Every data source reports a 60 000 ms duration and no preparation delay, so players can
        // prepare and start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val players = ArrayList<ShadowMediaPlayer>()
        // Every MediaPlayer created from here on is collected, so the test can look for one that
        // is playing.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // The backgroundAudio entry is inserted in front of the teaser key, which puts it on the
        // show.
        open(SHOW.replace("\"teaser\"", "\"backgroundAudio\": {\"url\": \"https://audio.example/music.mp3\"}, \"teaser\""), "Best colour?")
        val activity = app.session.get()
        waitFor("music playing") { players.any { it.state == ShadowMediaPlayer.State.STARTED } }

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("dialog closed") { (activity.window.decorView as ViewGroup).find(VotingUi::class.java) == null }
        app.session.pause().stop()
        app.session.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // After the session stops and resumes, no collected player is back in the STARTED state.
        assertTrue(players.none { it.state == ShadowMediaPlayer.State.STARTED })
    }
}

/**
 * Commenting on an interaction: the comment list follows the server (own posts, the next page,
 * other viewers' comments, reports, deleting an own comment, a like and the popular sort order); a
 * blank comment is refused.
 */
class VotingCommentsTest : LaunchedVotingDialog() {
    @Test
    fun commentMenusShowingWhenTheScreenIsRecreatedClose() {
        // Both comment menus are shown on a bare activity, and after recreation neither fragment
        // may come back.
        val screen = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        de.renmezo.eve_core.ui.designsystem.DesignSystem.setup(screen.get())
        BottomCommentMenu(true, {}, {}).show(screen.get().supportFragmentManager, "menu")
        BottomSettingCommentsMenu(emptyList()) {}.show(screen.get().supportFragmentManager, "sort")
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is BottomCommentMenu || it is BottomSettingCommentsMenu })
    }

    @Test
    fun commentListFollowsTheServer() {
        // The page size is set before the dialog opens, so the first comment page already holds
        // two comments.
        server.pageSize = 2
        val votingUi = open("""
            [{"id": "g1", "tvShowId": "show-1", "tags": [{"id": "jm_app_home"}], "teaser": {"type": "comments", "label": "Talk"},
              "steps": [{"id": "c1s", "type": "comments", "interactionId": "c1", "title": "Comments", "maxLength": 200, "allowReplies": true}]}]
        """.trimIndent(), "Talk")
        val activity = app.session.get()
        waitFor("comment page") { votingUi.current(CommentScreen::class.java) != null }
        val screen = votingUi.current(CommentScreen::class.java)!!
        val input = screen.findViewById<EditText>(R.id.plain_text_input)
        val send = screen.findViewById<View>(R.id.comment_send)
        val list = screen.findViewById<RecyclerView>(R.id.comments_list)
        // Children without an adapter position, such as rows being removed, are left out.
        fun rowViews() = (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildAdapterPosition(it) >= 0 }
        fun rows() = rowViews().mapNotNull { it.findViewById<TextView>(R.id.comment_message)?.text?.toString() }
        // first() throws if no laid-out row shows message.
        fun row(message: String) = rowViews().first { it.findViewById<TextView>(R.id.comment_message)?.text?.toString() == message }
        // Waits for send to be enabled before typing, so a post is not clicked while the previous
        // one is still going.
        fun post(text: String) {
            waitFor("send enabled") { send.isEnabled }
            input.setText(text)
            send.performClick()
        }
        // The same menu entry reports another viewer's comment and deletes an own one. Either way
        // it is confirmed through the alert's positive button.
        fun reportOrDelete(message: String) {
            row(message).findViewById<View>(R.id.comment_menu).performClick()
            activity.supportFragmentManager.executePendingTransactions()
            shadowOf(Looper.getMainLooper()).idle()
            activity.supportFragmentManager.fragments.filterIsInstance<BottomCommentMenu>().last()
                .requireView().findViewById<View>(R.id.tv_report_or_delete).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.positive_button).performClick()
        }

        // The blank post is refused, as the next wait shows a list holding only "first".
        post("   ")
        post("first")
        waitFor("first shown") { rows() == listOf("first") }
        post("second")
        waitFor("second shown") { rows() == listOf("second", "first") }
        post("third")
        // Newest first, with two to a page, so "first" drops off the first page.
        waitFor("third shown") { rows() == listOf("third", "second") }
        // the server sends two a page: on a short list (a small screen) the user scrolls to its end for the next
        list.layoutParams = list.layoutParams.apply { height = 60 }
        // With a 60-pixel list, the scroll below reaches its end and triggers the next page.
        waitFor("short list") { list.height == 60 }
        list.scrollBy(0, 10_000)
        waitFor("next page loaded") { (list.adapter as CommentsAdapter).comments.size == 4 }
        // Going back to WRAP_CONTENT lets all rows be laid out, so rows() can see the whole list.
        list.layoutParams = list.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        waitFor("next page shown") { rows() == listOf("third", "second", "first") }
        // The server keeps comments oldest first.
        assertEquals(listOf("first", "second", "third"), server.commentMessages("c1"))

        // A comment added on the server by "viewer-2" appears at the top without any action in the
        // app.
        server.addComment("c1", "viewer-2", "hello")
        waitFor("another viewer's comment shown") { rows() == listOf("hello", "third", "second", "first") }

        reportOrDelete("hello")
        waitFor("reported") { server.reportCount("hello") == 1 }

        // the menu of an own comment deletes it
        reportOrDelete("first")
        // After "first" is deleted, the server still has the other three, in posting order.
        waitFor("deleted") { server.commentMessages("c1") == listOf("second", "third", "hello") }
        val toast = screen.rootView.findViewById<TextView>(R.id.toast)
        waitFor("deletion confirmed") { toast.text == activity.getString(R.string.comment_dialog_delete_succcess) }
        waitFor("deleted comment gone") { rows() == listOf("hello", "third", "second") }

        // a like for "second", sent once its confetti has played (Robolectric leaves the window
        // reported hidden, where the confetti would wait for ever: the confetti view is told that it
        // shows, as a shown window tells it); sorted by popularity ("Beliebteste"), it comes first
        row("second").findViewById<View>(R.id.comment_animation_view).onVisibilityAggregated(true)
        row("second").findViewById<View>(R.id.comment_heart_icon).performClick()
        // The score of "second" reading "1" shows that the like reached it.
        waitFor("like counted") { row("second").findViewById<TextView>(R.id.comment_score).text.toString() == "1" }
        // Clicking the filter background opens the sort menu, and pending fragment work is run so
        // its view exists.
        screen.findViewById<View>(R.id.comment_filter_background).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        val sorts = activity.supportFragmentManager.fragments.filterIsInstance<BottomSettingCommentsMenu>().last()
            .requireView().findViewById<ViewGroup>(R.id.container_items)
        (0 until sorts.childCount).map { sorts.getChildAt(it).findViewById<TextView>(R.id.spinner_popup_item) }
            .first { it.text.toString() == "Beliebteste" }.performClick()
        // With one like, "second" moves to the top under the popular sort, and the others keep
        // their previous order after it.
        waitFor("sorted by likes") { rows() == listOf("second", "hello", "third") }
    }
}
