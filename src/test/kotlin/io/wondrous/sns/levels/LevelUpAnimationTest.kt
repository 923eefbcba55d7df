package io.wondrous.sns.levels

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import de.calrivex.application.LaunchedApp
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.levels.view.LevelChangedView
import io.wondrous.sns.levels.view.onAnimationEnd
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.ui.views.lottie.LottieAnimationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A level-up: its Lottie animation (fetched from the level's URL) plays over the dimmed screen,
 * the overlay's views come in at the animation's "UI begins" marker and go at "UI ends", and the
 * new level is handed on at its "ending" marker; then the overlay is taken away.
 */
@RunWith(RobolectricTestRunner::class)
class LevelUpAnimationTest {

    @Test
    fun theLevelUpAnimationPlaysAndHandsOnTheLevelAtItsEnd() {
        SnsLiveStandInServer().start().use { server ->
            server.addFile("level5.json", ANIMATION.toByteArray())
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // Robolectric leaves the activity's window reported hidden; the window manager shows it
            val root = View::class.java.getMethod("getViewRootImpl").invoke(activity.window.decorView)
            root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true)
            val overlay = LevelChangedView(activity, LottieAnimationManager(activity), GlideImageLoader(activity))
            (activity.window.decorView as ViewGroup).addView(overlay, -1, -1)
            val level = Level("5", "Level 5", "5", "", LevelGroup.NONE, 1_000, levelUpAnimationUrl = server.fileUrl("level5.json"))

            val reached = overlay.levelChangeObservable(level, emptyList()).test()
            assertTrue(LaunchedApp.settleUntil { reached.values().isNotEmpty() })
            assertEquals(listOf(level), reached.values())
            assertEquals(1, server.fileDownloads("level5.json"))
            assertEquals(0x80000000.toInt(), (overlay.background as ColorDrawable).color)
            // the title came in and went again; without rewards their list stayed out
            assertEquals(View.GONE, overlay.findViewById<View>(R.id.sns_level_changed_title).visibility)
            assertEquals(View.INVISIBLE, overlay.findViewById<View>(R.id.sns_level_changed_rewards).visibility)

            overlay.onAnimationEnd()
            assertNull(overlay.parent)
        }
    }

    private companion object {
        /** 2 s at 30 frames a second; the overlay's markers at frames 0, 20 and 40. */
        const val ANIMATION = """{"v":"5.7.4","fr":30,"ip":0,"op":60,"w":100,"h":100,"nm":"level up","ddd":0,"assets":[],"layers":[],
            "markers":[{"tm":0,"cm":"UI begins","dr":0},{"tm":20,"cm":"UI ends","dr":0},{"tm":40,"cm":"ending","dr":0}]}"""
    }
}
