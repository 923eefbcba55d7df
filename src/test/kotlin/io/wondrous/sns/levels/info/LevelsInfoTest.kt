/*
 * Opens three levels info screens: LevelsInfoActivity with a style attribute in its intent, the
 * streamer info bottom sheet and the viewer level-up info dialog. It checks their headings, rows
 * and badges against a fixed catalog that lists streamer levels first and viewer levels second.
 * install registers a config whose isViewerEnabled is set per test, a level repository and
 * SnsComponent in the app's service locator, and it has to run before any screen is opened. The
 * screens fill in only as the looper runs, so each test polls the main looper for up to 20 seconds
 * until content appears.
 */
package io.wondrous.sns.levels.info

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.levels.info.viewer.LevelsViewerLevelUpInfoDialog
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The levels info page as the live library opens it: the heading names the top level of the
 * catalog, the rows come from the theme's levels info style, and the watching row shows only
 * where the live config lets viewers earn levels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class LevelsInfoTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    private val group = LevelGroup("fans", "Fans", 0xFF33AA33.toInt(), 0, LevelGroup.DecorationType.DEFAULT)
    /**
     * Newcomer needs 0 points and Superfan 500; the viewer heading is expected to name Superfan,
     * the last and highest of them.
     */
    private val viewerLevels = listOf(Level("v1", "Newcomer", "v1", "", group, 0), Level("v2", "Superfan", "v2", "", group, 500))
    /**
     * A single streamer level, which the sheet's heading is expected to name.
     */
    private val streamerLevels = listOf(Level("s1", "Rising star", "s1", "", group, 0))

    private fun install(viewerLevelsEnabled: Boolean) {
        // isViewerEnabled returns the test's flag; any other config call throws
        // UnsupportedOperationException.
        val levelsConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LevelsConfig::class.java)) { _, method, _ ->
            if (method.name == "isViewerEnabled") viewerLevelsEnabled else throw UnsupportedOperationException(method.name)
        } as LevelsConfig
        val configRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getLevelsConfig") Observable.just(levelsConfig) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        // Level events and the user profile never emit, so the screens are built from the catalog
        // and the config alone.
        val levelRepository = object : LevelRepository {
            override fun observeLevelUpdates(userId: String): Flowable<RealtimeMessage> = Flowable.never()
            override fun observeLevelEvents(): Flowable<RealtimeMessage> = Flowable.never()
            override fun getLevelCatalog(): Observable<LevelCatalog> = Observable.just(LevelCatalog(streamerLevels, viewerLevels))
            override fun getUserLevelProfile(networkUserId: String): Observable<UserLevelProfile> = Observable.never()
        }
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, configRepository)
        locator.register(LevelRepository::class.java, levelRepository)
        locator.register(SnsComponent::class.java, SnsComponent(locator))
    }

    /**
     * Polls until the heading has text and at least one row exists, or 20 seconds pass. On timeout
     * it still returns the activity and leaves the failure to the assertions.
     */
    private fun open(styleAttr: Int): LevelsInfoActivity {
        val intent = Intent(app, LevelsInfoActivity::class.java).putExtra("LevelsInfo.extra.attr", styleAttr)
        val activity = Robolectric.buildActivity(LevelsInfoActivity::class.java, intent).setup().get()
        val heading = activity.findViewById<TextView>(R.id.levels_info_heading)
        val deadline = System.currentTimeMillis() + 20_000
        while ((heading.text.isEmpty() || rows(activity).isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    private fun rows(activity: LevelsInfoActivity): List<String> {
        val root = activity.findViewById<android.view.ViewGroup>(R.id.levels_info_root_layout)
        // The root layout's first child is skipped and every later child is read as a TextView. A
        // child of any other type makes the cast throw ClassCastException.
        return (1 until root.childCount).map { (root.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun viewerLevelsInfoNamesTheTopViewerLevelAndListsHowToEarnPoints() {
        install(viewerLevelsEnabled = true)
        val activity = open(R.attr.snsViewerLevelsInfoStyle)

        // With viewer levels on, the heading names Superfan and the screen title becomes Viewer
        // levels.
        assertEquals("Watch, chat and send gifts to climb up to Superfan",
            activity.findViewById<TextView>(R.id.levels_info_heading).text.toString())
        assertEquals("Viewer levels", activity.title.toString())
        // The rows come in a fixed order: gifts, chat, then the watching row.
        assertEquals(
            listOf(app.getString(R.string.sns_viewer_levels_info_row_gifts), app.getString(R.string.sns_viewer_levels_info_row_chat),
                app.getString(R.string.sns_viewer_levels_info_row_viewing_rank_up)),
            rows(activity)
        )
    }

    @Test
    fun watchingRowIsLeftOutWhenViewersDoNotEarnLevels() {
        install(viewerLevelsEnabled = false)
        val activity = open(R.attr.snsViewerLevelsInfoStyle)

        // Only the gifts and chat rows remain once isViewerEnabled is false.
        assertEquals(2, rows(activity).size)
        assertTrue(app.getString(R.string.sns_viewer_levels_info_row_viewing_rank_up) !in rows(activity))
    }

    @Test
    fun streamerLevelsSheetNamesTheTopStreamerLevelAndLeavesTheScreenTitle() {
        install(viewerLevelsEnabled = true)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the not yet created activity, so it is already in place when setup
        // creates the activity and the sheet's views inflate.
        controller.get().setTheme(R.style.Sns_Levels_Activity)
        val activity = controller.setup().get()
        // Set beforehand so the last assertion can show that the sheet leaves the host's title
        // alone, unlike LevelsInfoActivity.
        activity.title = "Broadcast"
        StreamerLevelInfoBottomSheetDialogFragment().show(activity.supportFragmentManager, StreamerLevelInfoBottomSheetDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        // The info content is a child fragment inside the sheet's container. Either !! makes the
        // test fail at once if its fragment is missing.
        val info = activity.supportFragmentManager.findFragmentByTag(StreamerLevelInfoBottomSheetDialogFragment.TAG)!!
            .childFragmentManager.findFragmentById(R.id.level_streamer_info_fragment_container)!!
        val heading = info.requireView().findViewById<TextView>(R.id.levels_info_heading)
        val root = info.requireView().findViewById<android.view.ViewGroup>(R.id.levels_info_root_layout)
        val deadline = System.currentTimeMillis() + 20_000
        // Waits for the heading's text and at least two children of the root, or for 20 seconds.
        while ((heading.text.isEmpty() || root.childCount < 2) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals("Go live and climb up to Rising star", heading.text.toString())
        // The root ends up with four children in all.
        assertEquals(4, root.childCount)
        assertEquals("Broadcast", activity.title.toString())
    }

    @Test
    fun viewerLevelsDialogShowsABadgeForEachViewerLevel() {
        install(viewerLevelsEnabled = true)
        // The badge list loads images, so this test also registers an image loader.
        AndroidServiceLocator.requireFrom(app).register(ImageLoader::class.java, GlideImageLoader(app))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        LevelsViewerLevelUpInfoDialog().show(activity.supportFragmentManager, "levels")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("levels") as LevelsViewerLevelUpInfoDialog
        val badges = dialog.requireView().findViewById<android.view.ViewGroup>(R.id.sns_viewer_levels_info_groups_list_layout)
        val deadline = System.currentTimeMillis() + 20_000
        while (badges.childCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // One badge per viewer level, in catalog order.
        assertEquals(listOf("v1", "v2"),
            (0 until badges.childCount).map { badges.getChildAt(it).findViewById<TextView>(R.id.sns_viewer_level_group_rank).text.toString() })
        dialog.requireView().findViewById<android.view.View>(R.id.sns_btn_ok).performClick()
        // Idling runs the dismissal, after which the tag finds nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("levels"))
    }
}
