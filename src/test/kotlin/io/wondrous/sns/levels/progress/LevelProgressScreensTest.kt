/*
 * Opens the viewer and streamer level progress activities with one three-level catalog and a user
 * placed by points. It checks the level title, the points text, the distance to the next level,
 * the group tabs and the reward rows. install registers a level repository, a config with viewer
 * levels on, an image loader, a tracker and a navigation controller factory in the app's service
 * locator, then SnsComponent last. The factory's controller records every method called on it.
 * Each test calls install before opening its activity and then polls the main looper until the
 * text has loaded. The streamer test also shows the progress sheet from a host fragment and checks
 * that its info button opens the streamer info sheet without calling the navigation controller.
 */
package io.wondrous.sns.levels.progress

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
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
import io.wondrous.sns.data.model.levels.LevelRewardItem
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.levels.info.StreamerLevelInfoBottomSheetDialogFragment
import io.wondrous.sns.levels.progress.common.AbsLevelProgressActivity
import io.wondrous.sns.levels.progress.streamer.LevelStreamerProgressActivity
import io.wondrous.sns.levels.progress.streamer.LevelStreamerProgressDialogFragment
import io.wondrous.sns.levels.progress.viewer.LevelViewerProgressActivity
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.tracking.SnsTracker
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
 * The viewer and streamer level progress pages as the live library opens them: the user's level,
 * points and the way to the next level, a tab per level group with the rewards of the selected
 * group, and the levels info reached from the menu or, inside the sheet, from the info button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class LevelProgressScreensTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    private val rookie = LevelGroup("rookie", "Rookie", 0xFF33AA33.toInt(), 0, LevelGroup.DecorationType.DEFAULT)
    /**
     * Two groups, so the viewer page is expected to show two tabs; levels 1 and 2 belong to rookie
     * and level 3 to star.
     */
    private val star = LevelGroup("star", "Star", 0xFFAA3333.toInt(), 0, LevelGroup.DecorationType.DEFAULT)
    /**
     * Levels 1 and 2 each unlock a reward, while level 3 has only a locked one, marked true in its
     * third argument.
     */
    private val levels = listOf(
        Level("1", "Level 1", "1", "", rookie, 0, rewardsUnlocked = listOf(LevelRewardItem("Sticker", null, false))),
        Level("2", "Level 2", "2", "", rookie, 100, rewardsUnlocked = listOf(LevelRewardItem("Frame", null, false))),
        Level("3", "Level 3", "3", "", star, 300, rewardsLocked = listOf(LevelRewardItem("Crown", null, true)))
    )
    /**
     * A fresh list per test, since JUnit creates a new instance of the class for each test method.
     */
    private val infoOpened = mutableListOf<String>()

    private fun install(points: Long) {
        // Same choice as in LevelProgressTest, except that past the top the next level is
        // levels.last(), which is then also the current one. For example, 150 points give current
        // 2 and next 3, and 320 give 3 and 3.
        val user = UserLevel(points, levels.last { it.pointsRequired <= points }, levels.firstOrNull { it.pointsRequired > points } ?: levels.last())
        val repository = object : LevelRepository {
            override fun observeLevelUpdates(userId: String): Flowable<RealtimeMessage> = Flowable.never()
            override fun observeLevelEvents(): Flowable<RealtimeMessage> = Flowable.never()
            // The same list serves as both the streamer and the viewer catalog.
            override fun getLevelCatalog(): Observable<LevelCatalog> = Observable.just(LevelCatalog(levels, levels))
            // The same UserLevel fills both parts of the profile, whatever user id is asked for.
            override fun getUserLevelProfile(networkUserId: String): Observable<UserLevelProfile> =
                Observable.just(UserLevelProfile(user, user))
        }
        // Every NavigationController call is recorded by its method name.
        val controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NavigationController::class.java)) { _, method, _ ->
            infoOpened += method.name
        } as NavigationController
        val controllers = object : NavigationController.LiveFeedControllerFactory {
            // Hands out the one recording controller for any fragment.
            override fun create(fragment: Fragment) = controller
        }
        val levelsConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LevelsConfig::class.java)) { _, method, _ ->
            if (method.name == "isViewerEnabled") true else throw UnsupportedOperationException(method.name)
        } as LevelsConfig
        val configRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getLevelsConfig") Observable.just(levelsConfig) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, configRepository)
        locator.register(LevelRepository::class.java, repository)
        locator.register(ImageLoader::class.java, GlideImageLoader(app))
        locator.register(SnsTracker::class.java, object : SnsTracker() {})
        locator.register(NavigationController.LiveFeedControllerFactory::class.java, controllers)
        locator.register(SnsComponent::class.java, SnsComponent(locator))
    }

    /**
     * The same polling as in the other tests: at least one idle, 10 ms sleeps, stopping on the
     * condition or after 20 seconds without failing.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    private fun <T : AppCompatActivity> open(type: Class<T>): T {
        // The repository ignores which user id it is asked for, so any value works here.
        val intent = Intent(app, type).putExtra(AbsLevelProgressActivity.EXTRA_USER_ID, "user-1")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun viewerProgressShowsLevelGroupsAndTheSelectedGroupsRewardsAndOpensViewerInfo() {
        install(points = 150)
        val activity = open(LevelViewerProgressActivity::class.java)
        val root = activity.findViewById<View>(android.R.id.content)
        val rewards = activity.findViewById<RecyclerView>(R.id.sns_level_group_rewards_list)
        // Waits until the rewards adapter has more than one item and the title has loaded.
        settle { rewards.adapter!!.itemCount > 1 && root.text(R.id.sns_level_title).isNotEmpty() }

        // On the viewer page the title is the group's name, Rookie, whereas the streamer page
        // below shows the level's own name.
        assertEquals("Rookie", root.text(R.id.sns_level_title))
        assertEquals("150 XP", root.text(R.id.sns_level_points))
        // 150 points sit in level 2 and the next level needs 300, so 300 - 150 = 150 points
        // remain.
        assertEquals("150 XP more to reach Level 3", root.text(R.id.sns_level_indicator_points_to_next_level))
        assertEquals(2, activity.findViewById<TabLayout>(R.id.sns_level_groups).tabCount)
        // the header and the unlocked rewards of levels 1 and 2
        assertEquals(3, rewards.adapter!!.itemCount)
        // The info button is hidden on the viewer activity, where info is reached through the menu
        // instead.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sns_level_info_button).visibility)

        shadowOf(activity).clickMenuItem(R.id.menu_info)
        // Choosing the menu's info item calls showViewerInfo on the controller exactly once and
        // nothing else.
        assertEquals(listOf("showViewerInfo"), infoOpened)
    }

    @Test
    fun streamerProgressShowsTheLevelAndItsSheetOpensTheStreamerInfoSheet() {
        install(points = 320)
        val activity = open(LevelStreamerProgressActivity::class.java)
        val root = activity.findViewById<View>(android.R.id.content)
        settle { root.text(R.id.sns_level_title).isNotEmpty() }
        assertEquals("Level 3", root.text(R.id.sns_level_title))
        // 320 points reach the top level, 3, and streamer points carry the SP suffix instead of
        // XP.
        assertEquals("320 SP", root.text(R.id.sns_level_points))

        val host = Fragment()
        // commitNow attaches the host synchronously, so its child fragment manager can be used at
        // once.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        // The sheet goes into the host's child fragment manager under its TAG, which the wait
        // below looks up.
        LevelStreamerProgressDialogFragment.showIfNotShown(host)
        settle { host.childFragmentManager.findFragmentByTag(LevelStreamerProgressDialogFragment.TAG)?.view != null }
        val sheet = host.childFragmentManager.findFragmentByTag(LevelStreamerProgressDialogFragment.TAG)!!
        val progress = sheet.childFragmentManager.findFragmentById(R.id.level_streamer_progress_fragment_container)!!
        val info = progress.requireView().findViewById<View>(R.id.sns_level_info_button)
        // Inside the sheet the info button is visible, unlike on the viewer activity.
        assertEquals(View.VISIBLE, info.visibility)

        info.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The info sheet opens as a child of the progress fragment.
        assertTrue(progress.childFragmentManager.findFragmentByTag(StreamerLevelInfoBottomSheetDialogFragment.TAG) != null)
        // The navigation controller was not called, so this info path stays within fragments.
        assertEquals(emptyList<String>(), infoOpened)
    }
}
