/*
 * Drives the guest view model against a proxied video guest repository that records every call as
 * its method name plus argument list. Meanwhile the test pushes live-query guest events through a
 * subject and swaps the list of active guests that fetches return. Before each test the schedulers
 * are replaced by trampoline, so all work runs on the test thread and assertions can follow each
 * push directly. Each test builds a fresh view model, marks it as broadcaster or sets a guest id,
 * and subscribes it to the live queue of "b1". It then subscribes test observers, acts, and checks
 * the recorded calls and emitted states.
 */
package io.wondrous.sns.broadcast.guest

import androidx.test.core.app.ApplicationProvider
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.vpaas.VPaasAppSpecifics
import guestbroadcast.GuestBroadcastState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.BroadcastSocketLogger
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.VideoGuestRepository
import io.wondrous.sns.data.config.AudioVolumeIndicationConfig
import io.wondrous.sns.data.config.GuestStreamingConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.MultiGuestConfig
import io.wondrous.sns.data.config.MuteConfig
import io.wondrous.sns.data.config.NewStreamerIconConfig
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.DataSnsUser
import io.wondrous.sns.data.model.DataSnsUserDetails
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.tracker.NoopSnsTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import tracking.BroadcastTracker

/**
 * The guest view model's rules over a recording guest repository: a viewer's request, the
 * broadcaster accepting (at once, or after a confirmation while guests are on), removing requests,
 * the list of active guests as guests come, end and are replaced, and the broadcast's mode.
 */
@RunWith(RobolectricTestRunner::class)
class GuestViewModelTest {

    /**
     * Each recorded call looks like "requestGuestBroadcast[b1, 7]": the name followed by the
     * arguments in List.toString form. Tests compare calls.last() with such exact strings.
     */
    private val calls = mutableListOf<String>()
    /**
     * One subject answers every getGuestEvents call, so events pushed here reach the subscribed
     * view model.
     */
    private val events = PublishSubject.create<LiveQueryEvent<Guest>>()
    /**
     * This is read each time getActiveGuestBroadcasts is called, so changing it before
     * fetchActiveGuestBroadcasts changes only the next fetch's result.
     */
    private var activeGuests = emptyList<Guest>()

    private val repository = fake<VideoGuestRepository> { name, args ->
        calls += "$name${args.toList()}"
        when (name) {
            "getGuestEvents" -> events
            "getActiveGuestBroadcasts" -> Single.just(activeGuests)
            "getPendingRequests" -> Single.just(emptyList<Guest>())
            "requestGuestBroadcast" -> Single.just(guest("request-1", uid = args[1] as Int, active = false))
            else -> Completable.complete()
        }
    }

    @Before
    fun synchronousSchedulers() {
        // Trampoline runs io and computation work on the calling thread, so effects are visible as
        // soon as a call or push returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun aViewersRequestIsPendingUntilItTurnsActive() {
        val viewModel = viewModel().apply { guestId = "viewer-1" }
        viewModel.subscribeToLiveQueue("b1")
        val states = viewModel.guestRequestState.test()
        viewModel.guestBroadcastRequestErrors.test()

        viewModel.sendGuestRequest(7)
        assertEquals("requestGuestBroadcast[b1, 7]", calls.last())
        // Right after the request the state is VIEWER_PENDING. An event for the same "request-1",
        // now active, moves it on to VIEWER_INACTIVE.
        states.assertValues(GuestBroadcastState.VIEWER_PENDING)

        events.onNext(LiveQueryEvent(guest("request-1", uid = 7)))
        states.assertValues(GuestBroadcastState.VIEWER_PENDING, GuestBroadcastState.VIEWER_INACTIVE)
    }

    @Test
    fun theBroadcasterAcceptsAtOnceWithoutGuestsAndAfterConfirmingWithGuests() {
        val viewModel = viewModel().apply { isBroadcaster = true }
        viewModel.subscribeToLiveQueue("b1")
        viewModel.activeGuestStatusDiffs.test()
        val results = viewModel.guestActionResults.test()
        val confirms = viewModel.addGuestConfirmActions.test()

        // With no active guests, selecting a request accepts it at once, and the result carries
        // the first name "Ann" that guest() gives every user.
        viewModel.selectedGuestSubject.onNext(guest("request-1", uid = 7, active = false))
        assertEquals("acceptGuestBroadcast[request-1]", calls.last())
        results.assertValue(GuestViewModel.GuestActionResult("Ann"))

        // Once one guest is active, selecting a second request emits a confirm action for that
        // guest instead of accepting, so the accept count stays at one.
        activeGuests = listOf(guest("guest-1", uid = 7))
        viewModel.fetchActiveGuestBroadcasts()
        val second = guest("request-2", uid = 8, active = false)
        viewModel.selectedGuestSubject.onNext(second)
        confirms.assertValue { it.guest == second }
        assertEquals(1, calls.count { it.startsWith("acceptGuestBroadcast") })

        // Confirming through acceptMultiGuestSubject accepts request-2 and adds a second result.
        viewModel.acceptMultiGuestSubject.onNext(Unit)
        assertEquals("acceptGuestBroadcast[request-2]", calls.last())
        assertEquals(2, results.valueCount())
    }

    @Test
    fun removingThePendingRequestsResetsTheBroadcastersState() {
        val viewModel = viewModel().apply { isBroadcaster = true }
        viewModel.subscribeToLiveQueue("b1")
        val states = viewModel.guestRequestState.test()
        viewModel.removeGuestsResults.test()

        // For the broadcaster, an event with an inactive guest counts as a new request.
        events.onNext(LiveQueryEvent(guest("request-1", uid = 7, active = false)))
        states.assertValues(GuestBroadcastState.BROADCASTER_NEW_REQUESTS)

        // Removing pending guests calls removeGuests with "pending" for "b1", and the state falls
        // back to BROADCASTER_NONE.
        viewModel.removePendingGuests()
        assertEquals("removeGuests[b1, pending]", calls.last())
        states.assertValues(GuestBroadcastState.BROADCASTER_NEW_REQUESTS, GuestBroadcastState.BROADCASTER_NONE)
    }

    @Test
    fun theActiveGuestsFollowPositionsEndsAndReplacements() {
        val viewModel = viewModel().apply { isBroadcaster = true }
        viewModel.subscribeToLiveQueue("b1")
        // Each status list is turned into pairs of user id and status class name, such as 10 to
        // "Broadcasting", so the last value can be compared as plain data.
        val lists = viewModel.activeGuestStatusDiffs.map { (statuses, _) -> statuses.map { it.userId to it::class.simpleName } }.test()

        // The fetch returns 11 before 10, with positions 1 and 0, and 12 arrives by event at
        // position 2. The list comes out in position order: 10, 11, 12.
        activeGuests = listOf(guest("guest-11", uid = 11, position = 1), guest("guest-10", uid = 10, position = 0))
        viewModel.fetchActiveGuestBroadcasts()
        events.onNext(LiveQueryEvent(guest("guest-12", uid = 12, position = 2)))
        assertEquals(listOf(10 to "Broadcasting", 11 to "Broadcasting", 12 to "Broadcasting"), lists.values().last())

        // an ordinary end frees the slot; an end by replace keeps it as an empty placeholder and
        // ends the guest's broadcast on the server
        viewModel.guestBroadcastEndedSubject.onNext(guest("guest-11", uid = 11, position = 1))
        assertEquals(listOf(10 to "Broadcasting", 12 to "Broadcasting"), lists.values().last())
        // This subject takes a user id. Guest 10 turns into an Empty entry in its place, and its
        // object id "guest-10" is terminated.
        viewModel.alternativeBroadcastEndedSubject.onNext(10)
        assertEquals(listOf(10 to "Empty", 12 to "Broadcasting"), lists.values().last())
        assertEquals("terminateGuestBroadcast[guest-10]", calls.last())
    }

    @Test
    fun theBroadcastModeFollowsTheNumberOfGuests() {
        val viewModel = viewModel().apply { isBroadcaster = true }
        viewModel.subscribeToLiveQueue("b1")
        val modes = viewModel.guestBroadcastMode.test()

        // Modes traced: Default at subscription. Then SingleGuest(MEDIUM) once guest-10 joins,
        // MEDIUM coming from getGuestDisplay. Choosing LARGE stores it via setGuestDisplay and
        // gives SingleGuest(LARGE). A second guest gives MultiGuest(2). Ending guest-11 returns to
        // SingleGuest(LARGE), and ending guest-10 returns to Default.
        events.onNext(LiveQueryEvent(guest("guest-10", uid = 10)))
        viewModel.guestDisplaySubject.onNext(GuestDisplay.LARGE)
        assertEquals("setGuestDisplay[b1, LARGE]", calls.last())
        events.onNext(LiveQueryEvent(guest("guest-11", uid = 11, position = 1)))
        viewModel.guestBroadcastEndedSubject.onNext(guest("guest-11", uid = 11, position = 1))
        viewModel.guestBroadcastEndedSubject.onNext(guest("guest-10", uid = 10))
        modes.assertValues(
            BroadcastMode.Default, BroadcastMode.SingleGuest(GuestDisplay.MEDIUM), BroadcastMode.SingleGuest(GuestDisplay.LARGE),
            BroadcastMode.MultiGuest(2), BroadcastMode.SingleGuest(GuestDisplay.LARGE), BroadcastMode.Default
        )
    }

    @Test
    fun muteAllMutesEveryGuestUnlessAllAreMutedAlready() {
        val viewModel = viewModel().apply { isBroadcaster = true }
        viewModel.subscribeToLiveQueue("b1")
        viewModel.activeGuestStatusDiffs.test()
        // guest-10 is unmuted and guest-11 muted. Because not all are muted, muting all sends true
        // for both in one map.
        activeGuests = listOf(guest("guest-10", uid = 10), guest("guest-11", uid = 11, position = 1).copy(isMuted = true))
        viewModel.fetchActiveGuestBroadcasts()
        viewModel.muteAllGuests()
        assertEquals("updateGuestMuteStates[b1, {guest-10=true, guest-11=true}]", calls.last())

        // Now that every guest is muted, the same call sends false for all of them.
        activeGuests = activeGuests.map { it.copy(isMuted = true) }
        viewModel.fetchActiveGuestBroadcasts()
        viewModel.muteAllGuests()
        assertEquals("updateGuestMuteStates[b1, {guest-10=false, guest-11=false}]", calls.last())
    }

    /**
     * Ids and names derive from uid: uid 7 gives viewer "viewer-7" and user "u7". Every guest
     * belongs to "b1", starts unmuted and has first name "Ann".
     */
    private fun guest(id: String, uid: Int, position: Int = 0, active: Boolean = true) = Guest(
        objectId = id, broadcastId = "b1", viewerId = "viewer-$uid",
        user = DataSnsUserDetails("n$uid", "u$uid", DataSnsUser("u$uid"), SnsSocialNetwork("net"), firstName = "Ann"),
        userId = uid, position = position, isActive = active, isMuted = false
    )

    private fun viewModel(): GuestViewModel {
        // The live config turns guest streaming and multi guest on; every other LiveConfig method
        // answers null.
        val liveConfig = fake<LiveConfig> { name, _ ->
            when (name) {
                "isGuestStreamingEnabled" -> true
                "getGuestStreamingConfig" -> GuestStreamingConfig(true, "", false, true, false, emptyList(), MuteConfig(true), NewStreamerIconConfig(false, false))
                "getMultiGuestConfig" -> MultiGuestConfig(true, 4, MuteConfig(true), false, false, AudioVolumeIndicationConfig(false, false))
                else -> null
            }
        }
        // Only getLiveConfig emits, with the config above; every other config stream never emits.
        val config = fake<ConfigRepository> { name, _ -> if (name == "getLiveConfig") Observable.just(liveConfig) else Observable.never<Any>() }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Besides the recording repository, a fourth fake also writes its calls into the same list
        // and answers getGuestDisplay with MEDIUM. The other fakes answer null to everything.
        return GuestViewModel(
            StaticSnsFeatures(listOf(SnsFeature.MULTI_GUEST)), repository, fake { _, _ -> null },
            fake { name, args ->
                calls += "$name${args.toList()}"
                if (name == "getGuestDisplay") Observable.just(GuestDisplay.MEDIUM) else Completable.complete()
            },
            fake { _, _ -> null },
            BroadcastSocketLogger(fake { _, _ -> null }), BroadcastTracker(NoopSnsTracker()), NoopSnsTracker(), config,
            VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")),
            GuestAudioVolumeIndicationUseCase(), GuestVipDecorationUseCase(config)
        )
    }

    /**
     * Makes a JDK dynamic proxy for interface T that routes each call by method name to answer. A
     * null argument array, as for no-argument methods, becomes an empty one. toString is answered
     * apart, so printing a fake never reaches answer.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            if (method.name == "toString") "fake ${T::class.simpleName}" else answer(method.name, args ?: emptyArray())
        } as T
}
