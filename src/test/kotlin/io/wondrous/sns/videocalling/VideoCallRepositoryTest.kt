package io.wondrous.sns.videocalling

import de.calrivex.application.LaunchedApp.settleUntil
import io.wondrous.sns.data.model.videocall.VideoCallAcceptCallMessage
import io.wondrous.sns.data.model.videocall.VideoCallCallMessage
import io.wondrous.sns.data.model.videocall.VideoCallState
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A video call through the data component's repository and the stand-in gateway: the caller rings,
 * the callee hears the call on its notifications and accepts, and the caller hears the answer.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallRepositoryTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun aCallRingsTheCalleeWhoAcceptsIt() {
        val caller = server.tmgData("session-1").videoCall()
        val callee = server.tmgData("session-2").videoCall()
        val calleeHears = callee.observeCallNotifications().test()
        val callerHears = caller.observeCallNotifications().test()
        assertTrue(settleUntil { server.listening("u1", "/call_notifications") && server.listening("u2", "/call_notifications") })

        val call = caller.startCall("u2", null).blockingGet()
        assertEquals(VideoCallState.DIALING, call.state)
        calleeHears.awaitCount(1)
        val rung = calleeHears.values().single() as VideoCallCallMessage
        assertEquals(listOf(call.channelName, "u1"), listOf(rung.payload.channelName, rung.payload.callerId))

        assertEquals(VideoCallState.ACCEPTED, callee.acceptIncomingCall(call.channelName, null).blockingGet().state)
        callerHears.awaitCount(1)
        assertTrue(callerHears.values().single() is VideoCallAcceptCallMessage)
    }
}
