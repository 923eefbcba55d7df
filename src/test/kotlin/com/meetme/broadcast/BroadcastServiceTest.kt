/*
 * Robolectric tests of BroadcastService that drive its view model against real RTC engines in the
 * same process. They cover binding through the streaming provider, going live and being seen by a
 * viewer and a guest, background mode with its foreground notification and end action, joining a
 * channel as a viewer, and an engine that fails to start. After each step that hands work to the
 * engines, the tests advance the main looper with idle() before asserting.
 */
package com.meetme.broadcast

import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meetme.broadcast.event.JoinChannelEvent
import com.meetme.broadcast.event.LeaveChannelEvent
import com.meetme.broadcast.service.JoinOptions
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.wondrous.sns.broadcast.service.StreamingServiceLifecycleReceiver
import io.wondrous.sns.broadcast.service.StreamingServiceProviderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Application
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.app.NotificationCompat
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Single
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.data.model.AppDefinitionData
import java.lang.reflect.Proxy

@RunWith(AndroidJUnit4::class)
class BroadcastServiceTest {

    /**
     * Records the service handed to attach and clears it on detach, so a test can check both
     * binding and unbinding.
     */
    private class Receiver : StreamingServiceLifecycleReceiver() {
        var service: BroadcastService? = null
        override fun attach(service: BroadcastService) {
            this.service = service
        }

        override fun detach() {
            service = null
        }
    }

    /**
     * Logs each engine callback as text in arrival order, so one list comparison checks both which
     * events came and their order.
     */
    private class Audience : IRtcEngineEventHandler() {
        val seen = mutableListOf<String>()
        override fun onUserJoined(uid: Int, elapsed: Int) {
            seen += "joined $uid"
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            seen += "video $uid"
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            seen += "offline $uid"
        }
    }

    // a second of the main thread: the engines report a host's first frame a moment after the host
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Resets the RxJava hooks after each test, so the io scheduler replacement made in the viewer
     * test cannot leak into the others.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun `a streamer goes live through the bound service, is seen by viewers and guests, and leaves`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the host runs the service in this process; the provider binds to it as the app does
        val bindIntent = Intent(activity, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, bindIntent).create().get()
        // Routes bindService for this intent to the binder of the service created just above. The
        // provider therefore binds to that instance, which the identity check below relies on.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bindIntent, ComponentName(app, BroadcastService::class.java), service.onBind(bindIntent)
        )
        val receiver = Receiver()
        val provider = StreamingServiceProviderFactory().provide(activity).start().bind(receiver)
        // Lets the bind's connection callback run, so the receiver has been attached before the
        // checks.
        idle()
        assertTrue(receiver.service === service)
        assertEquals(Lifecycle.State.RESUMED, receiver.lifecycle.currentState)
        val viewModel = service.viewModel
        // Subscribed before the guest joins, so the recorder can catch the guest's uid when it
        // appears.
        val guests = viewModel.activeUids.test()

        val joined = viewModel.joinChannel(JoinOptions("live-1", 1)).test()
        idle()
        // The elapsed time varies from run to run, so it is copied from the emitted event; only
        // channel "live-1" and uid 1 are really compared.
        joined.assertValue(JoinChannelEvent("live-1", 1, joined.values()[0].elapsed))
        assertTrue(service.streamer.isBroadcasting())

        val audience = Audience()
        // The viewer keeps the default role and joins with uid 0. Its handler should then see the
        // host (uid 1) and the guest (uid 42) join and show video.
        val viewer = RtcEngine.create(app, "YOUR_AGORA_APP_ID", audience)
        viewer.joinChannel(null, "live-1", null, 0)
        val guest = RtcEngine.create(app, "YOUR_AGORA_APP_ID", object : IRtcEngineEventHandler() {})
        // The guest joins as a broadcaster with video on, so it appears to others as a second
        // video source.
        guest.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        guest.enableVideo()
        guest.joinChannel(null, "live-1", null, 42)
        idle()
        assertEquals(listOf("joined 1", "joined 42", "video 1", "video 42"), audience.seen)
        // assertValue means exactly one value was emitted, so only the guest's uid 42 counts as a
        // guest, and neither host uid 1 nor viewer uid 0 does.
        guests.assertValue(42)
        assertTrue(42 in viewModel.users)

        val guestLeft = viewModel.userOfflineEvents(42).test()
        guest.leaveChannel()
        idle()
        // Exactly one offline event for uid 42 after the guest leaves.
        guestLeft.assertValueCount(1)

        val left = viewModel.leaveCurrentChannel().test()
        idle()
        left.assertValue(LeaveChannelEvent("live-1"))
        assertEquals("offline 1", audience.seen.last())
        // Leaving the channel keeps the engine alive; only the channel is left.
        assertNotNull(service.streamer.engine)

        provider.stop()
        // Stopping the provider unbinds, and the receiver's detach clears the service.
        assertTrue(receiver.service == null)
    }

    @Test
    fun `a streamer in the background stays in the foreground until the notification ends the stream`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the app's own receiver of the relayed interaction is injected from the live library, which streams run in
        AndroidServiceLocator.requireFrom(app).apply {
            register(SnsComponent::class.java, SnsComponent(this))
            register(RxTransformer::class.java, RxTransformer(Schedulers.trampoline(), Schedulers.trampoline()))
            register(SnsAppSpecifics::class.java, VPaasAppSpecifics(app, AppDefinitionData("sns", "sns", "Test", "1")))
            register(VideoRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoRepository::class.java)) { _, _, _ -> Single.just(true) } as VideoRepository)
        }
        val intent = Intent(app, BroadcastService::class.java)
        val controller = Robolectric.buildService(BroadcastService::class.java, intent).create()
        val service = controller.get()
        service.onBind(intent)
        service.viewModel.joinChannel(JoinOptions("live-2", 1)).test()
        idle()

        val notification: Notification = NotificationCompat.Builder(app, "live").setContentTitle("Live").build()
        // Going to the background returns the service's notification id, mutes remote video and
        // moves the service to the foreground with exactly this notification.
        assertEquals(BroadcastService.notificationId, service.setBackgroundMode(true, notification))
        assertTrue(service.streamer.remoteVideoMuted)
        assertTrue(shadowOf(service).lastForegroundNotification === notification)

        // the notification's end action: the service relays it with the channel and stops
        val relayed = mutableListOf<String?>()
        // Catches the relayed interaction broadcast inside this app and records the channel name
        // it carries.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                relayed += intent.getStringExtra("com.meetme.broadcast.BroadcastVideoReceiver.CHANNEL_NAME")
            }
        }, IntentFilter("com.meetme.broadcast.BroadcastVideoReceiver.ACTION_BROADCAST_INTERACTION"), Context.RECEIVER_NOT_EXPORTED)
        // setPackage limits delivery to this app. With argument 1, the test expects the service to
        // relay the channel and stop itself.
        app.sendBroadcast(BroadcastService.createInteractionIntent(1).setPackage(app.packageName))
        idle()
        // The single relayed intent names the channel joined above, "live-2".
        assertEquals(listOf("live-2"), relayed)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun `a viewer switches into a live channel, gets the streamer's first frame and sees the streamer leave`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = Intent(app, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, intent).create().get()
        service.onBind(intent)
        // A separate engine broadcasts as uid 1 in "live-3" before the service joins, so there is
        // a first frame to decode.
        val streamer = RtcEngine.create(app, "YOUR_AGORA_APP_ID", object : IRtcEngineEventHandler() {})
        streamer.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        streamer.enableVideo()
        streamer.joinChannel(null, "live-3", null, 1)

        // the wait for the first frame subscribes on the io scheduler; run it in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val viewModel = service.viewModel
        val joined = viewModel.switchChannel("live-3").test()
        // Subscribed before idle(), so the first frame reported while the looper runs is caught.
        val frame = viewModel.observeVideoDecoded().test()
        idle()
        joined.assertValueCount(1)
        assertEquals("live-3", joined.values()[0].channel)
        // Joining by switchChannel leaves the service's streamer as an audience member, not
        // broadcasting.
        assertTrue(!service.streamer.isBroadcasting())
        frame.assertValueCount(1)
        assertEquals(1, frame.values()[0].uid)

        // The streamer's departure must reach the viewer as one offline event for uid 1.
        val ended = viewModel.userOfflineEvents(1).test()
        streamer.leaveChannel()
        idle()
        ended.assertValueCount(1)
    }

    @Test
    fun `an engine that can't start publishes its error and stops the service`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A blank app id passed in the start intent.
        val intent = Intent(app, BroadcastService::class.java).putExtra("agoraAppId", " ")
        val service = Robolectric.buildService(BroadcastService::class.java, intent).create().get()
        service.onBind(intent)
        idle()

        // Per the checks, no engine is made, the view model's errors subject holds an
        // IllegalArgumentException, and the service stops itself.
        assertTrue(service.streamer.engine == null)
        assertTrue(service.viewModel.errors.value is IllegalArgumentException)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
