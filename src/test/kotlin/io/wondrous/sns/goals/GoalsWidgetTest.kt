/*
 * Runs one Robolectric test of the goal widget against a local live server seeded with streamer
 * u1, viewer u2 holding 100 credits, a gift worth 50 and broadcast b1. Two API clients are built
 * over that server, one per session. The streamer's client feeds a data component whose goals
 * repository both creates the goal and streams its updates. The test subscribes to those updates,
 * creates a goal of 100, has the viewer send two gifts, and feeds each update it receives into the
 * widget before checking its views.
 */
package io.wondrous.sns.goals

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import de.renmezo.calrivex.R
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.live.request.SendLiveGiftRequest
import com.selvetor.config.di.builder
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.data.di.DefaultSnsDataComponent
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.model.goals.GoalAction
import io.wondrous.sns.data.model.goals.GoalUpdateMessage
import io.wondrous.sns.goals.widget.GoalsWidget
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/**
 * The streamer's goal widget on the goal updates that the live gateway stand-in pushes: the goal is
 * created, viewers' gifts raise it, and the widget shows the title, the target, what is left and
 * the progress.
 */
@RunWith(RobolectricTestRunner::class)
class GoalsWidgetTest {

    /**
     * Seeded for each test instance; JUnit 4 makes a new instance per test, and tearDown closes
     * the server.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Bob", credits = 100)
        addGift("rose", "Rose", 50)
        addBroadcast("u1", "b1", start = 1_000, end = 2_000, viewers = 5)
    }

    /**
     * Builds a client for one session: realtime traffic goes to the server's realtime URL, REST
     * and economy calls to its API URL, and every request passes an OAuth interceptor that
     * supplies this session token and ignores invalidation.
     */
    private fun tmgApi(session: String) = DefaultTmgApi(
        AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
        object : TmgApiConfig {
            override val baseUrl = server.realtimeUrl
            override val apiKey2 = server.apiUrl
        },
        object : TmgEconomyConfig {
            override val apiBaseUrl = server.apiUrl
            override val apiKey = server.apiUrl
        },
        OkHttpClient.Builder()
            .addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                override fun sessionToken() = session
                override fun invalidateSession() {}
            }))
            .build()
    )

    /**
     * The streamer's client (session-1) goes into the full data component, whose repositories are
     * then passed one by one into the component the test reads; only goals() is used below.
     */
    private val data: DataComponent = tmgApi("session-1").let { api ->
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer()))
    }.let { DefaultSnsDataComponent(it.streamHistory(), it.goals(), it.scheduledShows(), it.gifts(), it.config(), emptyMap(), it.profile(), it.userInfo(), it.balances(), it.claimCode(), it.leaderboards(), it.relations(), it.levels(), it.inventory(), it.payments(), it.contests()) }

    @After
    fun tearDown() = server.close()

    @Test
    fun widgetFollowsTheStreamersGoalAsGiftsRaiseIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val widget = GoalsWidget(activity)
        activity.setContentView(widget)
        // test() subscribes with an RxJava TestObserver, which keeps every goal update in arrival
        // order.
        val updates = data.goals().observeGoalUpdates("u1").test()
        // Publishes a ping on the streamer's channel every 20 ms until publish returns nonzero or
        // 20 s pass, so the goal is created only once the subscription is in place to get its
        // update.
        val deadline = System.currentTimeMillis() + 20_000
        while (server.publish("/general/user/u1", JsonObject().apply { addProperty("type", "ping") }) == 0 &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }

        // Target 100 and each rose is worth 50: one gift leaves 50 to go and the second reaches
        // the target. The viewer's 100 credits cover exactly these two gifts.
        data.goals().createGoal(100, "b1", "New mic", "diamonds").blockingAwait()
        val viewer = tmgApi("session-2").liveApi().api
        viewer.sendLiveGift(UUID.randomUUID(), SendLiveGiftRequest("rose", "u1", "b1", null, null)).blockingGet()
        // Waits up to 5 s for the CREATE and the first UPDATE message.
        updates.awaitCount(2, {}, 5000)

        // Sets the widget from one update, then advances the main looper by a second so posted
        // view changes have run before the checks.
        fun show(update: GoalUpdateMessage) {
            widget.setup(update.goal, 0, true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Replaying the updates in order leaves the widget on the latest one: 50 of 100, so
        // progress 50.
        updates.values().forEach(::show)
        assertEquals("New mic", widget.findViewById<TextView>(R.id.goalsWidgetTitle).text.toString())
        assertEquals("100", widget.findViewById<TextView>(R.id.goalsWidgetGoal).text.toString())
        assertEquals("50 to go", widget.findViewById<TextView>(R.id.goalsWidgetRemainingLabel).text.toString())
        assertEquals(50, widget.findViewById<ProgressBar>(R.id.goalsWidgetProgress).progress)
        // the streamer sees no gift button on the own goal
        assertEquals(View.GONE, widget.findViewById<View>(R.id.goalsWidgetButton).visibility)

        viewer.sendLiveGift(UUID.randomUUID(), SendLiveGiftRequest("rose", "u1", "b1", null, null)).blockingGet()
        updates.awaitCount(3, {}, 5000)
        // The second gift completes the goal, so its update comes as SUCCESSFUL rather than
        // UPDATE.
        assertEquals(listOf(GoalAction.CREATE, GoalAction.UPDATE, GoalAction.SUCCESSFUL), updates.values().map { it.goal.action })
        show(updates.values()[2])
        // 100 of 100 gives 0 to go and full progress.
        assertEquals("0 to go", widget.findViewById<TextView>(R.id.goalsWidgetRemainingLabel).text.toString())
        assertEquals(100, widget.findViewById<ProgressBar>(R.id.goalsWidgetProgress).progress)

        // a tap collapses the widget to its target
        widget.toggleExpanded()
        assertEquals(View.GONE, widget.findViewById<View>(R.id.goalsWidgetTitle).visibility)
        assertEquals(View.GONE, widget.findViewById<View>(R.id.goalsWidgetRemainingLabel).visibility)
        // Ends the subscription before tearDown closes the server.
        updates.dispose()
    }
}
