/*
 * Exercises video calling against SnsLiveStandInServer. Each test instance gets its own server,
 * and the After hook closes it. Repositories come from tmgData per session, so the caller and
 * callee are two signed-in users on the same server. Each test subscribes to call notifications
 * and waits until the server reports the listeners before ringing, then checks what each side
 * hears. Other tests drive the incoming call card over DatesActivity, its view model built
 * directly, and EncryptVideoCallUseCase wrapping the repository.
 */
package io.wondrous.sns.videocalling

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.vpaas.VPaasAppSpecifics
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.data.model.videocall.VideoCallAcceptCallMessage
import io.wondrous.sns.data.model.videocall.VideoCallCallMessage
import io.wondrous.sns.data.model.videocall.VideoCallRejectMessage
import io.wondrous.sns.data.model.videocall.VideoCallPlainTextCodec
import io.wondrous.sns.data.model.videocall.VideoCallSharedSecretCodec
import io.wondrous.sns.data.model.videocall.VideoCallState
import io.wondrous.sns.nextdate.dateshistory.DatesActivity
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import io.wondrous.sns.videocalling.incoming.IncomingVideoCallDialogFragment
import io.wondrous.sns.videocalling.incoming.IncomingVideoCallViewModel

/**
 * A video call through the data component's repository and the stand-in gateway: the caller rings,
 * the callee hears the call on its notifications and accepts, and the caller hears the answer.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallRepositoryTest {

    /**
     * Ann is u1 with session-1 and Ben is u2 with session-2; tmgData takes the session, while
     * listening and blocked take the user id.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
    }

    /**
     * Closing after each test means no server carries over into the next one.
     */
    @After
    fun tearDown() = server.close()

    @Test
    fun aCallRingsTheCalleeWhoAcceptsIt() {
        val caller = server.tmgData("session-1").videoCall()
        val callee = server.tmgData("session-2").videoCall()
        val calleeHears = callee.observeCallNotifications().test()
        val callerHears = caller.observeCallNotifications().test()
        // Ringing waits until the server sees both subscriptions, so the call notification has a
        // listener to reach.
        assertTrue(settleUntil { server.listening("u1", "/call_notifications") && server.listening("u2", "/call_notifications") })

        // The call comes back in DIALING, and its channel name is what the callee accepts by.
        val call = caller.startCall("u2", null).blockingGet()
        assertEquals(VideoCallState.DIALING, call.state)
        calleeHears.awaitCount(1)
        // single() also checks that exactly one notification reached the callee.
        val rung = calleeHears.values().single() as VideoCallCallMessage
        assertEquals(listOf(call.channelName, "u1"), listOf(rung.payload.channelName, rung.payload.callerId))

        // Accepting by channel name must move the call to ACCEPTED and send the caller exactly one
        // accept message.
        assertEquals(VideoCallState.ACCEPTED, callee.acceptIncomingCall(call.channelName, null).blockingGet().state)
        callerHears.awaitCount(1)
        assertTrue(callerHears.values().single() is VideoCallAcceptCallMessage)
    }

    @Test
    fun anIncomingCallComesUpOverTheScreenAndBackDeclinesIt() = declineTheIncomingCall { it.requireDialog().onBackPressed() }

    @Test
    fun theCardsCloseButtonDeclinesTheIncomingCall() = declineTheIncomingCall {
        it.requireView().findViewById<View>(R.id.sns_video_calling_invite_card_close_btn).performClick()
    }

    /**
     * The app's live library rings the user over the screen it shows: its video call overlay puts
     * the incoming call card up with the caller's name, and [decline] on the card declines the
     * call, which the caller hears.
     */
    private fun declineTheIncomingCall(decline: (IncomingVideoCallDialogFragment) -> Unit) {
        System.setProperty("calrivex.live.url", server.apiUrl)
        val app = LaunchedApp.application
        SnsLive.from(app)
        val me = server.tmgData("session-1")
        // The locator gets Ann's repositories, so the screen acts as Ann (u1) and Ben is the one
        // ringing.
        AndroidServiceLocator.requireFrom(app).apply {
            register(VideoCallRepository::class.java, me.videoCall())
            register(SnsProfileRepository::class.java, me.profile())
            register(NextDateRepository::class.java, me.nextDate())
        }
        val activity = Robolectric.buildActivity(DatesActivity::class.java).setup().get()
        val caller = server.tmgData("session-2").videoCall()
        val callerHears = caller.observeCallNotifications().test()
        assertTrue(settleUntil { server.listening("u1", "/call_notifications") && server.listening("u2", "/call_notifications") })

        // Ben rings Ann; the card is found under the tag incoming-call: followed by the caller's
        // id, here u2.
        caller.startCall("u1", null).blockingGet()
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("incoming-call:u2") != null })
        val card = activity.supportFragmentManager.findFragmentByTag("incoming-call:u2") as IncomingVideoCallDialogFragment
        // The caller's name arrives with a profile lookup, so it is awaited rather than checked
        // once.
        assertTrue(settleUntil { card.view?.findViewById<TextView>(R.id.sns_video_calling_invite_card_name_text)?.text == "Ben" })

        // Both decline paths must send the caller one reject message and remove the card.
        decline(card)
        callerHears.awaitCount(1)
        assertTrue(callerHears.values().single() is VideoCallRejectMessage)
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("incoming-call:u2") == null })
        System.clearProperty("calrivex.live.url")
    }

    /** Blocking from the card before its lookup of the caller's profile finished. */
    @Test
    fun blockingTheCallerBeforeTheirProfileLoadedLooksThemUpByTheCall() {
        // Blocking right after construction must still name the caller, so it cannot depend on the
        // profile having loaded.
        val viewModel = incomingCallFromBen()
        viewModel.blockUser(ApplicationProvider.getApplicationContext())
        assertTrue(settleUntil { viewModel.messageEvent.value == "Ben is blocked" })
    }

    @Test
    fun blockingTheCallerPutsThemOnTheBlockList() {
        incomingCallFromBen().blockUser(ApplicationProvider.getApplicationContext())
        // The server's block list for Ann must then be exactly Ben.
        assertTrue(settleUntil { server.blocked("u1") == listOf("u2") })
    }

    /** The incoming call card's view model, as Ann (signed in and hearing calls), for a call that Ben rings. */
    private fun incomingCallFromBen() = server.tmgData("session-1").let { me ->
        me.videoCall().observeCallNotifications().test()
        // The discarded test observer keeps Ann subscribed, and the server has to see that
        // subscription before the view model is built.
        assertTrue(settleUntil { server.listening("u1", "/call_notifications") })
        // Built directly from Ann's repositories and an app definition, with no screen involved.
        IncomingVideoCallViewModel(me.profile(), me.videoCall(), VideoCallData("c1", "u2", "u1", VideoCallState.DIALING, 2, 1),
            VPaasAppSpecifics(ApplicationProvider.getApplicationContext(), AppDefinitionData("sns", "sns", "Test", "1")),
            me.config(), me.relations(), RxTransformer())
    }

    /**
     * The encrypting use case: the caller rings with its codec's name, the callee's use case fetches
     * the call and accepts it, and the caller hears the answer through its use case.
     */
    @Test
    fun theEncryptingUseCaseAcceptsARungCall() {
        // Each use case wraps one session's repository with the plain text codec and the default
        // shared secret codec factory.
        fun useCase(session: String) = EncryptVideoCallUseCase(
            server.tmgData(session).videoCall(), VideoCallPlainTextCodec, VideoCallSharedSecretCodec.Factory.Default
        )
        val caller = useCase("session-1")
        val callerHears = caller.getRealtimeMessages().test()
        assertTrue(settleUntil { server.listening("u1", "/call_notifications") })

        // The caller's use case rings u2; the callee then looks the call up by the returned
        // channel name.
        val call = caller.getCallForUser("u2").blockingGet()
        // For the callee, getCallForChannel fetches and accepts the call, so the state it returns
        // must be ACCEPTED.
        assertEquals(VideoCallState.ACCEPTED, useCase("session-2").getCallForChannel(call.channelName).blockingGet().state)
        callerHears.awaitCount(1)
        // The accept message the caller hears must name the same channel.
        assertEquals(call.channelName, (callerHears.values().single() as VideoCallAcceptCallMessage).payload.channelName)
    }
}
