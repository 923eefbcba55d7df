/*
 * Checks two streamer views on a real activity that is rebuilt before each test with a Glide image
 * loader, app specifics and the component. The profile stats view is tested for its switch from
 * plain counts to the level badge, and for drawing the badge's gradient. The top fans row is
 * tested for showing only while enabled, and for naming the fan whose number is tapped.
 */
package io.wondrous.sns.streamerprofile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.FansAdapter
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.fans.BroadcastTopFansView
import io.wondrous.sns.data.model.SnsTopFan
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.levels.view.badge.profile.JsonLevelBadgeSource
import io.wondrous.sns.levels.view.badge.profile.LevelDpiResolver
import io.wondrous.sns.levels.view.badge.profile.LevelUrlResolver
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamerprofile.stats.StreamerProfileWrapperStatsView
import io.wondrous.sns.data.model.AppDefinitionData
import de.calrivex.vpaas.VPaasAppSpecifics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The streamer's stats views: the profile stats switch for good from the plain counts to the level
 * badge once its source arrives, keeping the counts and level set so far; the broadcast's top fans
 * row shows only while enabled, and a tap on a fan names the fan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StatsViewsTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    /**
     * Set in liveLibrary, which runs before each test, so every test gets a freshly built
     * activity.
     */
    private lateinit var activity: AppCompatActivity

    @Before
    fun liveLibrary() {
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ImageLoader::class.java, GlideImageLoader(app))
        locator.register(SnsAppSpecifics::class.java, VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Null when the view is missing, which lets the tests compare texts without checking first
     * that the view exists.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun theBadgeTakesOverWithTheCountsSetSoFar() {
        val stats = StreamerProfileWrapperStatsView(activity)
        activity.setContentView(stats)
        stats.setFollowersCount(12)
        stats.setDiamondsCount(0L)
        stats.setLevelName("Star")
        // Before any badge source, the plain followers count shows "12".
        assertEquals("12", stats.text(R.id.sns_streamer_fans_count))

        // A source with no images and no foregrounds is enough to make the switch.
        stats.setBadgeSource(JsonLevelBadgeSource("""{"images": [], "foregrounds": []}""",
            LevelUrlResolver("https://assets.example/levels", LevelDpiResolver(320))))
        shadowOf(Looper.getMainLooper()).idle()
        // Once the badge takes over, the plain count view is no longer in the tree.
        assertNull(stats.findViewById<View>(R.id.sns_streamer_fans_count))
        // The values set before the switch carry over: level name, followers (right subtitle) and
        // diamonds (left subtitle, "0").
        assertEquals(listOf("Star", "12", "0"), listOf(R.id.sns_level_profile_badge_level,
            R.id.sns_level_profile_badge_right_subtitle, R.id.sns_level_profile_badge_left_subtitle).map { stats.text(it) })

        // After the switch, the followers setter writes into the badge's right subtitle.
        stats.setFollowersCount(13)
        assertEquals("13", stats.text(R.id.sns_level_profile_badge_right_subtitle))
    }

    /**
     * Native graphics mode makes Robolectric really draw, so the bitmap's pixels can be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aBadgeGradientOfNinetyDegreesRunsStraightDown() {
        val stats = StreamerProfileWrapperStatsView(activity)
        activity.setContentView(stats)
        // One foreground from red at position 0 to blue at position 1, with an angle of 90.
        stats.setBadgeSource(JsonLevelBadgeSource("""{"images": [], "foregrounds": [{"colors": ["#FF0000", "#0000FF"],
            "positions": [0, 1], "angle": 90, "corner-radius": 0}]}""", LevelUrlResolver("https://assets.example/levels", LevelDpiResolver(320))))
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one view in the tree has a LayerDrawable background.
        val layers = views(stats).mapNotNull { it.background as? LayerDrawable }.single()
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        layers.setBounds(0, 0, 100, 100)
        layers.draw(Canvas(bitmap))
        // the top row is all the first colour, the bottom row all the second
        val red = { x: Int, y: Int -> bitmap.getPixel(x, y).let { Color.red(it) > 240 && Color.blue(it) < 15 } }
        val blue = { x: Int, y: Int -> bitmap.getPixel(x, y).let { Color.blue(it) > 240 && Color.red(it) < 15 } }
        // All four corners are checked. A gradient running left to right would make (99, 0) blue,
        // so this tells 90 degrees apart from a horizontal run. The thresholds of 240 and 15 leave
        // room for slight blending at the edges.
        assertEquals(listOf(true, true, true, true), listOf(red(0, 0), red(99, 0), blue(0, 99), blue(99, 99)))
    }

    /**
     * Lists the view and then each child's subtree in order, depth first.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theTopFansShowOnlyWhileEnabled() {
        val fans = BroadcastTopFansView(activity)
        activity.setContentView(fans, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        // Asking for VISIBLE while disabled still leaves the row GONE; only enabling shows it.
        fans.visibility = View.VISIBLE
        assertEquals(View.GONE, fans.visibility)
        fans.isEnabled = true
        assertEquals(View.VISIBLE, fans.visibility)

        var tapped: String? = null
        fans.callback = object : FansAdapter.FanListener {
            override fun onTopFanClicked(senderId: String) {
                tapped = senderId
            }
        }
        // Two fans, shown in the given order by their numbers 70 and 30, with ids u-4 and u-2.
        fans.items = listOf(SnsTopFan(70, 0, "u-4"), SnsTopFan(30, 0, "u-2"))
        shadowOf(Looper.getMainLooper()).idle()
        // A 1000 by 200 measure and layout lets the row place its fan views before they are read.
        fans.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        fans.layout(0, 0, 1000, 200)
        assertEquals(listOf("70", "30"), (0 until fans.childCount).map { (fans.getChildAt(it) as TextView).text.toString() })
        // Tapping the second child reports that fan's id, u-2, not its position.
        fans.getChildAt(1).performClick()
        assertEquals("u-2", tapped)

        fans.isEnabled = false
        assertEquals(View.GONE, fans.visibility)
    }
}
