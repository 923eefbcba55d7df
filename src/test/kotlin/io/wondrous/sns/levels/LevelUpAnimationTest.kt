/*
 * Plays the level-up overlay, LevelChangedView, against a server started per test that serves a
 * small Lottie JSON with three markers. It checks what levelChangeObservable emits, how often the
 * file was fetched and which overlay views stay shown. Each test makes the activity's window
 * visible with showWindow and adds the overlay over the decor view. It then lets
 * LaunchedApp.settleUntil run the app until the level comes out, and a missing animation file must
 * still hand the level on. The last test reaches the overlay through the live library instead:
 * services go into the service locator, a levels info screen is opened and a viewer level event is
 * pushed.
 */
package io.wondrous.sns.levels

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.calrivex.application.LaunchedApp
import de.renmezo.calrivex.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.LevelRewardItem
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.model.levels.realtime.LevelsViewerLevelChangedMessage
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.levels.info.LevelsInfoActivity
import io.wondrous.sns.levels.view.LevelChangedView
import io.wondrous.sns.levels.view.onAnimationEnd
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.ui.views.lottie.LottieAnimationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import java.lang.reflect.Proxy

/**
 * A level-up: its Lottie animation (fetched from the level's URL) plays over the dimmed screen,
 * the overlay's views come in at the animation's "UI begins" marker and go at "UI ends", and the
 * new level is handed on at its "ending" marker; then the overlay is taken away.
 */
@RunWith(RobolectricTestRunner::class)
class LevelUpAnimationTest {

    @Test
    fun theLevelUpAnimationPlaysAndHandsOnTheLevelAtItsEnd() {
        // use closes the server when the block ends, also when an assertion throws.
        SnsLiveStandInServer().start().use { server ->
            server.addFile("level5.json", ANIMATION.toByteArray())
            val activity = showWindow(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
            // The overlay is added below with -1 for width and height, which is MATCH_PARENT, so
            // it covers the whole decor view.
            val overlay = LevelChangedView(activity, LottieAnimationManager(activity), GlideImageLoader(activity))
            (activity.window.decorView as ViewGroup).addView(overlay, -1, -1)
            // Only the animation URL matters here; it points at the file just added to the server.
            val level = Level("5", "Level 5", "5", "", LevelGroup.NONE, 1_000, levelUpAnimationUrl = server.fileUrl("level5.json"))

            val reached = overlay.levelChangeObservable(level, emptyList()).test()
            // settleUntil's result goes into assertTrue, so the test fails if no level comes out
            // before it stops waiting.
            assertTrue(LaunchedApp.settleUntil { reached.values().isNotEmpty() })
            assertEquals(listOf(level), reached.values())
            // Exactly one fetch of the file, as counted by the server.
            assertEquals(1, server.fileDownloads("level5.json"))
            // The cast fails unless the overlay's background is a ColorDrawable; its color is
            // compared as an ARGB int.
            assertEquals(0x80000000.toInt(), (overlay.background as ColorDrawable).color)
            // the title came in and went again; without rewards their list stayed out
            assertEquals(View.GONE, overlay.findViewById<View>(R.id.sns_level_changed_title).visibility)
            // The rewards list is expected INVISIBLE, not GONE, so the two checks tell its state
            // apart from the title's.
            assertEquals(View.INVISIBLE, overlay.findViewById<View>(R.id.sns_level_changed_rewards).visibility)

            // Calls the imported onAnimationEnd extension directly instead of waiting for playback
            // to finish; afterwards the overlay must have left its parent.
            overlay.onAnimationEnd()
            assertNull(overlay.parent)
        }
    }

    @Test
    fun aLevelUpWithRewardsListsThemInItsRewardsRow() {
        SnsLiveStandInServer().start().use { server ->
            server.addFile("level5.json", ANIMATION.toByteArray())
            val activity = showWindow(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
            val overlay = LevelChangedView(activity, LottieAnimationManager(activity), GlideImageLoader(activity))
            (activity.window.decorView as ViewGroup).addView(overlay, -1, -1)
            val level = Level("5", "Level 5", "5", "", LevelGroup.NONE, 1_000, levelUpAnimationUrl = server.fileUrl("level5.json"))
            // Two rewards, each with a name, null as the second argument and false as the third.
            val rewards = listOf(LevelRewardItem("Badge", null, false), LevelRewardItem("Frame", null, false))

            val reached = overlay.levelChangeObservable(level, rewards).test()
            assertTrue(LaunchedApp.settleUntil { reached.values().isNotEmpty() })
            // childCount counts the row views the RecyclerView has attached, so it reaches 2 only
            // after the settling above has let layout run.
            assertEquals(2, overlay.findViewById<RecyclerView>(R.id.sns_level_changed_rewards).childCount)
        }
    }

    @Test
    fun aLevelUpWhoseAnimationFailsToLoadStillHandsOnTheLevel() {
        SnsLiveStandInServer().start().use { server ->
            val activity = showWindow(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
            val overlay = LevelChangedView(activity, LottieAnimationManager(activity), GlideImageLoader(activity))
            (activity.window.decorView as ViewGroup).addView(overlay, -1, -1)
            // No file was added under this name, so fetching the URL fails.
            val level = Level("5", "Level 5", "5", "", LevelGroup.NONE, 1_000, levelUpAnimationUrl = server.fileUrl("missing.json"))

            val reached = overlay.levelChangeObservable(level, emptyList()).test()
            assertTrue(LaunchedApp.settleUntil { reached.values().isNotEmpty() })
            // The level is handed on even though the animation never loaded.
            assertEquals(listOf(level), reached.values())
            // The overlay stays attached but hidden as GONE. In the successful case it is removed
            // on animation end instead.
            assertEquals(View.GONE, overlay.visibility)
        }
    }

    /**
     * The app's live library plays a viewer's level-up (a realtime level event) over the running
     * live screen: its overlay service puts the service fragment on the screen, and the fragment
     * the level-up overlay, with the new level's animation, over it.
     */
    @Test
    fun aViewersLevelUpPlaysOverTheRunningScreen() {
        SnsLiveStandInServer().start().use { server ->
            server.addFile("level5.json", ANIMATION.toByteArray())
            // Points the live library's API address at the server; the property is cleared again
            // at the end of the block.
            System.setProperty("calrivex.live.url", server.apiUrl)
            val app = LaunchedApp.application
            SnsLive.from(app)
            val group = LevelGroup("fans", "Fans", 0xFF33AA33.toInt(), 0, LevelGroup.DecorationType.DEFAULT)
            val previous = Level("4", "Level 4", "4", "", group, 500)
            // Level 4 at 500 points is the previous level and level 5 at 1,000 the new one. Both
            // share the group, and only level 5 has an animation.
            val level = Level("5", "Level 5", "5", "", group, 1_000, levelUpAnimationUrl = server.fileUrl("level5.json"))
            val events = PublishProcessor.create<RealtimeMessage>()
            // A dynamic Proxy answers isViewerEnabled with true and throws
            // UnsupportedOperationException, named after the method, for any other call. A config
            // read the test does not cover therefore surfaces as a failure.
            val levelsConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LevelsConfig::class.java)) { _, method, _ ->
                if (method.name == "isViewerEnabled") true else throw UnsupportedOperationException(method.name)
            } as LevelsConfig
            val locator = AndroidServiceLocator.requireFrom(app)
            // getLevelsConfig is the only ConfigRepository call answered, and it returns the proxy
            // above.
            locator.register(ConfigRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
                if (method.name == "getLevelsConfig") Observable.just(levelsConfig) else throw UnsupportedOperationException(method.name)
            } as ConfigRepository)
            locator.register(LevelRepository::class.java, object : LevelRepository {
                override fun observeLevelUpdates(userId: String): Flowable<RealtimeMessage> = Flowable.never()
                override fun observeLevelEvents(): Flowable<RealtimeMessage> = events
                // The catalog's first list is empty and its second holds levels 4 and 5. The
                // profile never emits, so nothing but the pushed event drives the overlay.
                override fun getLevelCatalog(): Observable<LevelCatalog> = Observable.just(LevelCatalog(emptyList(), listOf(previous, level)))
                override fun getUserLevelProfile(networkUserId: String): Observable<UserLevelProfile> = Observable.never()
            })
            // The extra selects the viewer levels info style, under the same key LevelsInfoTest
            // passes.
            val intent = Intent(app, LevelsInfoActivity::class.java).putExtra("LevelsInfo.extra.attr", R.attr.snsViewerLevelsInfoStyle)
            val activity = showWindow(Robolectric.buildActivity(LevelsInfoActivity::class.java, intent).setup().get())
            ShadowChoreographer.setPaused(true) // frames come with the display's vsync, as LaunchedApp.launch() has them
            // The activity settles before the event is pushed, because a PublishProcessor delivers
            // only items emitted after a subscriber has joined.
            LaunchedApp.settle(300)

            // The new level comes first and the previous level second.
            events.onNext(LevelsViewerLevelChangedMessage(level, previous))
            val decor = activity.window.decorView as ViewGroup
            // Looks only at the decor view's direct children for an attached overlay.
            assertTrue(LaunchedApp.settleUntil { (0 until decor.childCount).any { decor.getChildAt(it) is LevelChangedView } })
            // Waited for separately, since the overlay can be attached before its animation file
            // has been fetched.
            assertTrue(LaunchedApp.settleUntil { server.fileDownloads("level5.json") == 1 })
            System.clearProperty("calrivex.live.url")
        }
    }

    /** Robolectric leaves the activity's window reported hidden; the window manager shows it. */
    private fun <T : Activity> showWindow(activity: T): T = activity.apply {
        // getViewRootImpl is not public API, so it is reached by reflection and its result is told
        // that the app is visible.
        val root = View::class.java.getMethod("getViewRootImpl").invoke(window.decorView)
        // Boolean::class.javaPrimitiveType is boolean.class, which the lookup of a primitive
        // parameter needs. apply returns the same activity, so the call can wrap setup().get().
        root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true)
    }

    /**
     * The JSON sits in a raw string, so its line break and indentation become JSON whitespace.
     * toByteArray encodes it as UTF-8. It has no layers or assets, and op 60 at fr 30 gives the
     * two seconds.
     */
    private companion object {
        /** 2 s at 30 frames a second; the overlay's markers at frames 0, 20 and 40. */
        const val ANIMATION = """{"v":"5.7.4","fr":30,"ip":0,"op":60,"w":100,"h":100,"nm":"level up","ddd":0,"assets":[],"layers":[],
            "markers":[{"tm":0,"cm":"UI begins","dr":0},{"tm":20,"cm":"UI ends","dr":0},{"tm":40,"cm":"ending","dr":0}]}"""
    }
}
