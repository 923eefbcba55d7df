/*
 * Robolectric tests of LiveStreamActivity on a bare test application, opened either straight on a
 * broadcast or from a list. Before each activity is built, hand-made services are registered in
 * the application's AndroidServiceLocator. Among them is a video repository that answers from the
 * streamers map and records every report. Two tests first call miniProfileParts. Its registrations
 * come before open's, and open only adds most services when none is present, so the mini profile's
 * config and app specifics stay in place. A fragment factory set before setup swaps the page and
 * chat fragments for blank ones. The waits run the main looper in a loop of 10 ms steps for up to
 * 20 seconds.
 */
package de.calrivex.vpaas

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import de.renmezo.calrivex.R
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastInListParams
import io.reactivex.Completable
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.MediaRepository
import io.wondrous.sns.data.config.ExtendedReportStreamConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.ReportStreamConfig
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.broadcast.report.ReportBroadcastData
import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason
import io.wondrous.sns.broadcast.reportStream.ReportStreamReasonsFragment
import io.reactivex.Observable
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.ui.MiniProfileDialogFragment
import io.wondrous.sns.util.DefaultMiniProfileManager
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.selvetor.sns.features.SnsFeatures
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.data.VideoGuestRepository
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigator
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigatorImpl
import io.wondrous.sns.data.PromotionRepository
import io.wondrous.sns.data.SnsProfileRepository
import com.meetme.util.time.SnsClock

/**
 * The live stream screen as the LIVE tab opens it (LiveStreamActivity.createIntent) or the live
 * feed (a list of streams): the header names the streamer of the broadcast on screen and its
 * viewers. The broadcasts come from the live library's video repository. The page of a broadcast
 * (BroadcastFragment) has its own test (StreamPageTest): a blank page stands in for it here.
 * The test runs on a bare test application, which builds no `SnsLive`: it registers what the
 * screen reads itself, the video repository with its own broadcasts (recording the reports).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class LiveStreamScreenTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    /**
     * Maps a broadcast id to its streamer's name and viewer count; "b2" gives "Ben" and 40, which
     * header() reads back as "Ben" to "40".
     */
    private val streamers = mapOf("b1" to ("Ana" to 3), "b2" to ("Ben" to 40), "b3" to ("Cy" to 12))

    /**
     * Builds a dynamic implementation of interface T that answers every call by its method name
     * alone and ignores the arguments. If the answer is null for a method with a primitive return
     * type, the call fails.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * getValue throws for an id that is not in streamers. The streamer's details answer only the
     * full name and "u-" plus the id, and give null for anything else.
     */
    private fun broadcast(id: String): Broadcast {
        val (name, viewers) = streamers.getValue(id)
        val streamer = proxy<SnsUserDetails> { if (it == "getFullName") name else if (it == "getNetworkUserId") "u-$id" else null }
        // Any Broadcast method other than these four throws with its name, which shows what else
        // the screen read.
        return proxy {
            when (it) {
                "getObjectId" -> id
                "getUserDetails" -> streamer
                "isActive" -> true
                "getViewersCount" -> viewers
                else -> throw UnsupportedOperationException(it)
            }
        }
    }

    /**
     * Every reportBroadcast call appends its data here; JUnit makes a new instance for each test,
     * so each test starts with an empty list.
     */
    private val reports = mutableListOf<ReportBroadcastData>()

    /** The page and the chat (list and input) stay blank here: their own tests show them. */
    private val blankParts = setOf("io.wondrous.sns.BroadcastFragment", "io.wondrous.sns.ui.ChatMessagesFragment",
        "io.wondrous.sns.chat.input.ChatInputFragment")

    /**
     * Registers what the screen reads, builds the activity for the intent, and returns it after
     * setup.
     */
    private fun open(intent: Intent): LiveStreamActivity {
        // fromCallable defers recording until the Single is subscribed; its value is the list's
        // add result. Any other call throws with the method's name.
        val videos = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoRepository::class.java)) { _, method, args ->
            when (method.name) {
                "getBroadcastInfo" -> Single.just(broadcast(args[0] as String))
                "reportBroadcast" -> Single.fromCallable { reports.add(args[0] as ReportBroadcastData) }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as VideoRepository
        val locator = AndroidServiceLocator.requireFrom(app)
        // Registered on every call, unlike the services below, which are only added when none is
        // present.
        locator.register(VideoRepository::class.java, videos)
        // the screen's viewer overflow menu takes its items from the live config: none here
        if (locator.getService(ConfigRepository::class.java) == null) {
            // Every method of this ConfigRepository gives an empty Observable. miniProfileParts
            // registers its own before open, so that one stays.
            locator.register(ConfigRepository::class.java, proxy<ConfigRepository> { Observable.empty<Any>() })
        }
        // the stream screen's guest flow (no guests here) and what its view models read
        fun <T : Any> ensure(type: Class<T>, make: () -> T) { if (locator.getService(type) == null) locator.register(type, make()) }
        // ensure calls make only when the type has no service yet, so an earlier registration
        // always wins.
        ensure(SnsFeatures::class.java) { SnsFeatures.defaultFeatures.value }
        ensure(SnsTracker::class.java) { object : SnsTracker() {} }
        ensure(SnsLogger::class.java) { SnsNoopLogger }
        ensure(SharedPreferences::class.java) { PreferenceManager.getDefaultSharedPreferences(app) }
        ensure(SnsAppSpecifics::class.java) { VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")) }
        // These repositories throw on any call; a test that reaches them fails with the method
        // name.
        ensure(VideoGuestRepository::class.java) { proxy { throw UnsupportedOperationException(it) } }
        ensure(MetadataRepository::class.java) { proxy { throw UnsupportedOperationException(it) } }
        ensure(GoalsRepository::class.java) { proxy { throw UnsupportedOperationException(it) } }
        // the streamer's polls (none here) and the economy that a viewer's vote spends from
        ensure(PollsRepository::class.java) { proxy { Flowable.never<Any>() } }
        ensure(SnsHostEconomy::class.java) { proxy { throw UnsupportedOperationException(it) } }
        ensure(GuestNavigator::class.java) { GuestNavigatorImpl() }
        // the live onboarding's NUE dialog check (the config turns it off here)
        ensure(PromotionRepository::class.java) { proxy { throw UnsupportedOperationException(it) } }
        // Every profile repository method gives an empty Observable.
        ensure(SnsProfileRepository::class.java) { proxy { Observable.empty<Any>() } }
        ensure(SnsClock::class.java) { SnsClock() }
        // the screen's next guest game (none here) and safety pledge (the config has none)
        ensure(NextGuestRepository::class.java) { proxy { throw UnsupportedOperationException(it) } }
        ensure(android.content.Context::class.java) { app }
        // The component is built from the locator after all the other services are in it.
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val controller = Robolectric.buildActivity(LiveStreamActivity::class.java, intent)
        // The activity is created here but onCreate has not run, so the factory is in place before
        // any fragment is instantiated.
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // Class names in blankParts get a plain empty Fragment; all others go through the
            // default instantiation.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className in blankParts) Fragment() else super.instantiate(classLoader, className)
        }
        // setup drives the activity through create, start and resume before returning it.
        return controller.setup().get()
    }

    /**
     * Polls until the streamer name differs from its text at the call, then returns the name and
     * the viewer count. If the name is already final, it waits the full 20 seconds and returns it
     * unchanged, and the same happens if nothing changes.
     */
    private fun LiveStreamActivity.header(): Pair<String, String> {
        val deadline = System.currentTimeMillis() + 20_000
        val name = findViewById<TextView>(R.id.sns_live_broadcast_streamer_name)
        val before = name.text.toString()
        while (name.text.toString() == before && System.currentTimeMillis() < deadline) {
            // Each pass runs the queued main looper tasks, then sleeps 10 ms before the next
            // check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return name.text.toString() to findViewById<TextView>(R.id.sns_live_broadcast_viewers).text.toString()
    }

    /**
     * What the mini profile and the report sheet read, which `SnsLive` would register (the test
     * application builds none): the streamer's mini profile, follows recorded by the test, the live
     * config's report reasons and the app's economy; the gifts and media repositories are there but
     * not called.
     */
    private fun miniProfileParts(followed: MutableList<String>) {
        val locator = AndroidServiceLocator.requireFrom(app)
        // The object id "u-b2" matches the network user id that broadcast() gives the streamer of
        // "b2"; the follow test expects it.
        val benUser = proxy<SnsUser> { if (it == "getObjectId") "u-b2" else null }
        // The city and country are what the sheet shows joined as "Berlin, Germany".
        val ben = proxy<SnsUserDetails> {
            when (it) {
                "getFullName" -> "Ben Stone"; "getCity" -> "Berlin"; "getCountry" -> "Germany"; "getNetworkUserId" -> "u-b2"
                "getSnsUser" -> benUser; else -> null
            }
        }
        // the live config offers two reasons to report a stream, and reports at once (no details page)
        val reasons = ExtendedReportStreamConfig(enabled = true, reasonList = listOf(ReportStreamReason.SEXUAL_CONTENT, ReportStreamReason.OTHER))
        // Reporting is on with the two reasons above; any other LiveConfig call throws.
        val liveConfig = proxy<LiveConfig> { if (it == "getReportStreamConfig") ReportStreamConfig(true, reasons) else throw UnsupportedOperationException(it) }
        locator.register(ProfileRepository::class.java, proxy<ProfileRepository> {
            // Gives Ben's mini profile for whichever user is asked.
            if (it == "getMiniProfile") Single.just(SnsMiniProfile(ben)) else throw UnsupportedOperationException(it)
        })
        // followUser records its first argument only when the Completable is subscribed.
        locator.register(FollowRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FollowRepository::class.java)) { _, method, args ->
            if (method.name == "followUser") Completable.fromAction { followed.add(args[0] as String) } else throw UnsupportedOperationException(method.name)
        } as FollowRepository)
        locator.register(MiniProfileManager::class.java, DefaultMiniProfileManager)
        // Registered before open, so open's ensure keeps these app specifics.
        locator.register(SnsAppSpecifics::class.java, VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
        // Every ImageLoader call returns null.
        locator.register(ImageLoader::class.java, proxy<ImageLoader> { null })
        locator.register(GiftsRepository::class.java, proxy<GiftsRepository> { throw UnsupportedOperationException(it) })
        // The live config carries the report reasons, and the viewer overflow, next guest and
        // safety configs are empty streams. Because this is registered first, open does not add
        // its own ConfigRepository.
        locator.register(ConfigRepository::class.java, proxy<ConfigRepository> {
            when (it) {
                "getLiveConfig" -> Observable.just(liveConfig)
                "getViewersOverflowConfig", "getNextGuestConfig", "getSafetyConfig" -> Observable.empty<Any>()
                else -> throw UnsupportedOperationException(it)
            }
        })
        locator.register(MediaRepository::class.java, proxy<MediaRepository> { throw UnsupportedOperationException(it) })
        locator.register(EconomyManager::class.java, de.calrivex.vpaas.economy.EconomyManager())
    }

    /**
     * Polls like header() until done() holds or 20 seconds pass; on a timeout it returns silently
     * and the assertions that follow fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun tappingTheStreamerOpensTheirMiniProfileToFollowThem() {
        val followed = mutableListOf<String>()
        // The services have to be registered before open builds the screen.
        miniProfileParts(followed)
        val screen = open(LiveStreamActivity.createIntent(app, "b2"))
        // Waits until the header shows "Ben", so the tap reaches a loaded streamer.
        screen.header()

        screen.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name).performClick()
        var sheet: MiniProfileDialogFragment? = null
        idleUntil {
            // The sheet is kept from the last pass, so after the wait it is the sheet that shows
            // "Ben Stone".
            sheet = screen.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG) as? MiniProfileDialogFragment
            sheet?.view?.findViewById<TextView>(R.id.sns_mini_profile_name)?.text?.toString() == "Ben Stone"
        }
        val view = sheet!!.requireView()
        assertEquals("Ben Stone", view.findViewById<TextView>(R.id.sns_mini_profile_name).text.toString())
        assertEquals("Berlin, Germany", view.findViewById<TextView>(R.id.sns_mini_profile_place).text.toString())

        val follow = view.findViewById<Button>(R.id.sns_mini_profile_follow)
        follow.performClick()
        // The button reads "Following" once the follow has gone through.
        idleUntil { follow.text.toString() == "Following" }
        // Exactly one follow, for the user id from the mini profile's SnsUser.
        assertEquals(listOf("u-b2"), followed)
        assertEquals("Following", follow.text.toString())
    }

    @Test
    fun aViewerReportsTheStreamFromTheStreamersMiniProfile() {
        miniProfileParts(mutableListOf())
        val screen = open(LiveStreamActivity.createIntent(app, "b2"))
        screen.header()
        screen.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name).performClick()
        val fragments = screen.supportFragmentManager
        var report: Button? = null
        idleUntil {
            report = (fragments.findFragmentByTag(MiniProfileDialogFragment.TAG) as? MiniProfileDialogFragment)
                ?.view?.findViewById<Button>(R.id.sns_mini_profile_action)?.takeIf { it.text.toString() == "Report" && it.isShown }
            report != null
        }
        report!!.performClick()

        var reasons: RecyclerView? = null
        idleUntil {
            reasons = fragments.findFragmentByTag("ReportStreamReasonsFr")?.view
                ?.findViewById<RecyclerView>(R.id.sns_report_reasons_container)?.takeIf { it.childCount == 2 }
            reasons != null
        }
        // By the time the reasons show, the mini profile sheet has been removed.
        assertEquals(null, fragments.findFragmentByTag(MiniProfileDialogFragment.TAG))
        // Row 0 is SEXUAL_CONTENT, first in the reason list; no details page is configured, so the
        // tap reports at once.
        reasons!!.getChildAt(0).performClick()
        idleUntil { reports.isNotEmpty() && fragments.findFragmentByTag("ReportStreamReasonsFr") == null }

        // Exactly one report, for "b2" with the first reason.
        assertEquals(listOf("b2" to ReportStreamReason.SEXUAL_CONTENT), reports.map { it.broadcastId to it.reportDetails.reason })
        assertEquals(null, fragments.findFragmentByTag("ReportStreamReasonsFr"))
    }

    @Test
    fun aStreamOpenedFromTheLiveTabShowsItsStreamerAndViewers() {
        val screen = open(LiveStreamActivity.createIntent(app, "b2"))

        assertEquals("Ben" to "40", screen.header())
    }

    @Test
    fun theStreamIsNotWatchedWhileAScreenIsStackedOverIt() {
        val screen = open(LiveStreamActivity.createIntent(app, "b1"))
        screen.header()
        // The test observer records each viewing flag; a true value right at subscription is the
        // current state.
        val watching = screen.broadcastCallback.viewerState.map { it.isViewing }.test()
        assertEquals(listOf(true), watching.values())

        // A fragment on the back stack stands for a screen stacked over the stream; commit is
        // asynchronous, so the looper is idled.
        screen.supportFragmentManager.beginTransaction().add(Fragment(), "profile").addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()

        // True at subscription, false while the stacked fragment is on the back stack, true again
        // after the pop.
        assertEquals(listOf(true, false, true), watching.values())
    }

    @Test
    fun aStreamPickedFromAListOpensAtItAndSwipingShowsTheNextStreamer() {
        // A bare activity plays the feed that starts the stream screen.
        val feed = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LiveBroadcastNavigator(VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
            .openBroadcast(feed, ViewLiveBroadcastInListParams(listOf("b1", "b2", "b3"), 1))
        // The intent the navigator started from the feed is opened through open, so the same
        // services apply.
        val screen = open(shadowOf(feed).nextStartedActivity)
        // Index 1 of the list is "b2", so the screen opens on Ben with 40 viewers.
        assertEquals("Ben" to "40", screen.header())

        // Page 2 is "b3"; header() waits for the name to change and reads Cy with 12 viewers.
        screen.findViewById<ViewPager>(R.id.sns_live_broadcast_pager).currentItem = 2
        assertEquals("Cy" to "12", screen.header())
    }
}
