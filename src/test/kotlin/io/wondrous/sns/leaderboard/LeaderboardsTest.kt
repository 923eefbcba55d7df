/*
 * Shows a contest announcement over a bare activity and follows its button into that contest's
 * leaderboard, after registering every service the two screens look up in the application's
 * service locator. Most services are dynamic proxies made by proxy, which answer by method name
 * alone; several answer only the calls these screens make and, for any other, throw or return an
 * Observable that never emits. Each test calls install before any fragment is shown, and settle
 * pumps the main looper until a condition holds.
 */
package io.wondrous.sns.leaderboard

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.reactivex.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.graphics.drawable.ColorDrawable
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.announcements.contest.ContestAnnouncementDialogFragment
import io.wondrous.sns.data.AnnouncementRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.ContestsConfig
import io.wondrous.sns.data.config.LeaderboardConfig
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.contests.SnsContestStyle
import io.wondrous.sns.data.contests.PositionDisplay
import io.wondrous.sns.data.contests.SnsFavoriteTheme
import io.wondrous.sns.data.model.LeaderboardPage
import io.wondrous.sns.data.model.LeaderboardPeriod
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.announcement.ContestAnnouncement
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.fragment.SnsCustomBottomSheetDialogFragment
import io.wondrous.sns.leaderboard.main.LeaderboardMainFragment
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * A contest's announcement opens that contest's leaderboard. No screen of the app opens the
 * announcement yet, so the test shows it over a bare activity and hands in, through the live
 * library's service locator, what the two screens look up: the announcement, the contest with its
 * ranking, the config, the signed-in user's id and the services they read. The global boards are
 * opened from a stream in `StreamLeaderboardTest`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class LeaderboardsTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    /**
     * Every call on the returned T goes to answer with the method name and arguments, so overloads
     * aren't told apart. crossinline lets the lambda run inside the invocation handler.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

    /**
     * Makes a user whose ids are the given id and whose names are the given name, and stores it in
     * users. equals holds only for the very proxy stored under that id and hashCode follows the
     * id, so the user works as a key in hashed collections; any other method throws.
     */
    private fun user(id: String, name: String): SnsUserDetails = proxy<SnsUserDetails> { method, args ->
        when (method) {
            "equals" -> args!![0] === users[id]
            "getTmgUserId", "getNetworkUserId" -> id
            "getFullName", "getDisplayName" -> name
            "isVerified", "isTopGifter", "isTopStreamer" -> false
            "getBadgeTier", "getAvatarUrl", "getBroadcastDetails", "getCity", "getState", "getCountry" -> null
            "hashCode" -> id.hashCode()
            "toString" -> name
            else -> throw UnsupportedOperationException(method)
        }
    }.also { users[id] = it }

    /**
     * Filled by user and read by each user's equals; declared below user, but only touched when
     * user runs, after construction.
     */
    private val users = mutableMapOf<String, SnsUserDetails>()

    private fun install() {
        // Global and most popular boards are on, with two time slices and the week as default; any
        // other method, named here or not, answers false.
        val leaderboardConfig = proxy<LeaderboardConfig> { method, _ ->
            when (method) {
                "isGlobalLeaderboardEnabled", "isMostPopularEnabled", "isLocationDisplay" -> true
                "getTimeSlices" -> arrayListOf(LeaderboardPeriod.TODAY, LeaderboardPeriod.WEEK)
                "getDefaultTimeSlice" -> LeaderboardPeriod.WEEK
                "getWeeklyResetDay" -> null
                else -> false
            }
        }
        // Only the leaderboard and contests configs emit; every other config stream never emits.
        val configs = proxy<ConfigRepository> { method, _ ->
            when (method) {
                "getLeaderboardConfig" -> Observable.just(leaderboardConfig)
                "getContestsConfig" -> Observable.just(ContestsConfig(enabled = true))
                else -> Observable.never<Any>()
            }
        }
        // The style's colours are passed in order; the first, 0xFF7C4DFF, is what the second test
        // expects as the leaderboard's background.
        val style = SnsContestStyle(3, "https://contest.example/rules", null, null, 0xFF7C4DFF.toInt(), 0xFF311B92.toInt(),
            0xFFFFFFFF.toInt(), PositionDisplay.values().first(), 0, false, SnsFavoriteTheme.values().first())
        // Starting at 0 and ending at Long.MAX_VALUE, the contest counts as running at any clock
        // time.
        val contest = SnsContest("spring", "Spring Cup", startTimeMs = 0, endTimeMs = Long.MAX_VALUE, timeLeftToShowTimerMs = 0,
            streamMinStartPosition = 0, style = style)
        // joinContest answers with a one-row page whose user is c1, so the leaderboard lists
        // exactly one name.
        val contests = proxy<ContestsRepository> { method, _ ->
            when (method) {
                "getContests" -> Observable.just(listOf(contest))
                "getContest" -> Observable.just(contest)
                "joinContest" -> Observable.just<Any>(LeaderboardPage(listOf(SnsLeaderboardsUserDetails(900, 1, false, user("c1", "Cora"))), null))
                else -> Observable.never<Any>()
            }
        }
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, configs)
        locator.register(ContestsRepository::class.java, contests)
        // Answers every method with the same single announcement, a1 for contest spring, which the
        // tests open by that id.
        locator.register(AnnouncementRepository::class.java, proxy<AnnouncementRepository> { _, _ ->
            Observable.just(listOf(ContestAnnouncement("a1", "", "spring", "https://contest.example/page")))
        })
        locator.register(SnsAppSpecifics::class.java, VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
        // Any call on this repository throws rather than returning data.
        locator.register(GiftsRepository::class.java, proxy<GiftsRepository> { method, _ -> throw UnsupportedOperationException(method) })
        locator.register(EconomyManager::class.java, object : EconomyManager() {
            override fun createRechargeFragment(source: RechargeMenuSource) = Fragment()
        })
        // Only getUserId is answered, with "me", which matches no ranked user.
        locator.register(SnsProfileRepository::class.java, proxy<SnsProfileRepository> { method, _ ->
            if (method == "getUserId") Observable.just("me") else throw UnsupportedOperationException(method)
        })
        locator.register(SnsFeatures::class.java, SnsFeatures.defaultFeatures.value)
        locator.register(SnsClock::class.java, SnsClock())
        locator.register(ImageLoader::class.java, GlideImageLoader(app))
        // Registered last, built over the locator that by then holds every entry above.
        locator.register(SnsComponent::class.java, SnsComponent(locator))
    }

    /**
     * Pumps the main looper, sleeping 10 ms between rounds so background emissions can land, until
     * the condition holds or 20 s pass. It returns without failing on timeout, leaving the
     * assertion after each call to report it; the do-while idles at least once even when the
     * condition already holds.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, skipping rows that have no
     * name view.
     */
    private fun RecyclerView.names(): List<String> = (0 until childCount).mapNotNull {
        getChildAt(it).findViewById<TextView>(R.id.snsLbUserName)?.text?.toString()
    }

    @Test
    fun contestAnnouncementOpensTheContestsLeaderboard() {
        install()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val announcement = ContestAnnouncementDialogFragment()
        announcement.arguments = bundleOf(ContestAnnouncementDialogFragment.ARG_ANNOUNCEMENT_ID to "a1")
        announcement.show(activity.supportFragmentManager, "announcement")
        val button = { announcement.view?.findViewById<View>(R.id.sns_open_leaderboard) }
        settle { button()?.visibility == View.VISIBLE }
        // Once the announcement has loaded, its web view holds the announcement's page URL.
        assertEquals("https://contest.example/page", shadowOf(announcement.requireView().findViewById<android.webkit.WebView>(R.id.sns_web_view_page)).lastLoadedUrl)

        button()!!.performClick()
        // The button opens a bottom sheet under this tag in the announcement's child fragment
        // manager, with the main leaderboard fragment in its content container.
        val sheet = { announcement.childFragmentManager.findFragmentByTag("contest-leaderboard") as SnsCustomBottomSheetDialogFragment? }
        val main = { sheet()?.childFragmentManager?.findFragmentById(R.id.sns_bottom_sheet_content) as LeaderboardMainFragment? }
        val list = { main()?.view?.findViewById<RecyclerView>(R.id.sns_leaderboard_list) }
        settle { list()?.names() == listOf("Cora") }
        assertEquals(listOf("Cora"), list()!!.names())
        val spinner = main()!!.requireView().findViewById<Spinner>(R.id.sns_leaderboard_type_spinner)
        // The type spinner starts on the announced contest rather than on a global board.
        assertEquals("Spring Cup", (spinner.selectedItem as LeaderboardSpinnerItem.Contest).snsContest.name)
    }

    @Test
    fun theContestsLeaderboardTakesTheContestsColour() {
        install()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val announcement = ContestAnnouncementDialogFragment()
        announcement.arguments = bundleOf(ContestAnnouncementDialogFragment.ARG_ANNOUNCEMENT_ID to "a1")
        announcement.show(activity.supportFragmentManager, "announcement")
        val button = { announcement.view?.findViewById<View>(R.id.sns_open_leaderboard) }
        settle { button()?.visibility == View.VISIBLE }

        button()!!.performClick()
        val sheet = { announcement.childFragmentManager.findFragmentByTag("contest-leaderboard") as SnsCustomBottomSheetDialogFragment? }
        val list = { sheet()?.childFragmentManager?.findFragmentById(R.id.sns_bottom_sheet_content)?.view?.findViewById<RecyclerView>(R.id.sns_leaderboard_list) }
        // Finds the fragment that owns the list and reads its root view's background colour; null
        // until that background is a ColorDrawable.
        fun colour() = list()?.let { (FragmentManager.findFragment<Fragment>(it).view?.background as? ColorDrawable)?.color }
        // Waits for both the row and the colour, so the check doesn't depend on which of them
        // lands first.
        settle { list()?.names() == listOf("Cora") && colour() == 0xFF7C4DFF.toInt() }
        assertEquals(0xFF7C4DFF.toInt(), colour())
    }
}
