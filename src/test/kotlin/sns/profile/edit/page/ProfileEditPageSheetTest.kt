/*
 * Drives the profile-edit pager over the nearby roadblock's info and success pages, once as a
 * bottom sheet and once as a plain fragment. It runs in a FragmentActivity whose fragments come
 * from ProfileEditPageFragmentFactory. Pages load off the main thread, so each check polls the
 * visible page titles while idling the main looper, for up to 20 seconds. The first test steps
 * from the info page to the success page and waits for the activity to finish. The second detaches
 * and reattaches the pager and expects the pages on its new view.
 */
package sns.profile.edit.page

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.renmezo.calrivex.R
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.location.SnsLocationManager
import io.wondrous.sns.profile.roadblock.data.modules.ProfileRoadblockInfoModule
import io.wondrous.sns.profile.roadblock.data.modules.ProfileRoadblockSuccessModule
import io.wondrous.sns.theme.SnsOverlayTheme
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sns.places.geocoder.GeocoderPlacesComponent
import sns.places.geocoder.create
import sns.profile.edit.page.adapter.ProfileEditPageItem
import sns.profile.view.formatter.SnsProfileFormattersComponent
import sns.profile.view.formatter.builder
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class ProfileEditPageSheetTest {

    @Test
    fun `the page sheet walks through its pages and closes when they are done`() {
        val activity = activityWithThePageFactory()

        // "profile-edit" is the tag by which the sheet is found after show.
        SnsProfileEditPagerBottomSheetFragment.newInstance(activity, activity.supportFragmentManager, args)
            .show(activity.supportFragmentManager, "profile-edit")
        // show commits asynchronously, so the looper must run before the lookup.
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = activity.supportFragmentManager.findFragmentByTag("profile-edit") as SnsProfileEditPagerBottomSheetFragment
        val root = sheet.requireView()
        // A lambda, so each call rescans the current view tree.
        val titles = { visibleTexts(root, R.id.sns_profile_edit_page_title) }
        // The pages are loaded off the main thread.
        val deadline = System.currentTimeMillis() + 20_000
        while (titles().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Exactly one visible title, the info page's, so the success page is not showing yet.
        assertEquals(listOf(activity.getString(R.string.sns_profile_edit_page_info_nearby_title)), titles())
        val next = root.findViewById<TextView>(R.id.sns_profile_edit_nav_next)
        assertEquals(activity.getString(R.string.sns_btn_continue), next.text.toString())

        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The success page is last: it hides the close button and finishes the screen shortly after.
        assertEquals(View.GONE, root.findViewById<View>(R.id.sns_profile_edit_close).visibility)
        // Moves the looper clock 1.6 seconds ahead so the delayed finish runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(activity.isFinishing)
    }

    /** An activity whose fragments the edit pages' factory makes. */
    private fun activityWithThePageFactory(): FragmentActivity {
        // get() returns the activity before onCreate, so the theme and fragment factory are in
        // place when setup creates it.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        val activity = controller.get()
        activity.setTheme(R.style.Theme_vPaaS_Light)
        // The profile repository provider throws if used, so any page that reads the profile fails
        // these tests.
        activity.supportFragmentManager.fragmentFactory = ProfileEditPageFragmentFactory(
            SnsOverlayTheme(R.style.Theme_vPaaS_Light),
            Provider<SnsProfileRepository> { error("these pages read no profile") },
            SnsProfileFormattersComponent.builder().build(),
            GeocoderPlacesComponent.create(SnsLocationManager.Companion.SingleLocationManager(null)),
        )
        controller.setup()
        return activity
    }

    /** The nearby roadblock's info page, then its success page. */
    private val args = ProfileEditPageArgs("nearbyTab", listOf(ProfileEditPageItem(ProfileRoadblockInfoModule()), ProfileEditPageItem(ProfileRoadblockSuccessModule())))

    /**
     * Walks depth first, skips any view that is not shown together with its subtree, and collects
     * the text of TextViews with the given id.
     */
    private fun visibleTexts(root: View, id: Int): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view.id == id && view is TextView) found += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return found
    }

    @Test
    fun `the pages show again when the pager's view is built anew`() {
        val activity = activityWithThePageFactory()
        val fm = activity.supportFragmentManager
        SnsProfileEditPagerFragment.show(activity, fm, args, android.R.id.content)
        shadowOf(Looper.getMainLooper()).idle()
        val pager = fm.findFragmentById(android.R.id.content) as SnsProfileEditPagerFragment
        // Reads the pager's current view on each call and returns an empty list while it has none.
        val titles = { pager.view?.let { visibleTexts(it, R.id.sns_profile_edit_page_title) }.orEmpty() }
        val waitForTitles = {
            val deadline = System.currentTimeMillis() + 20_000
            while (titles().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        waitForTitles()
        val title = listOf(activity.getString(R.string.sns_profile_edit_page_info_nearby_title))
        assertEquals(title, titles())

        // as when the screen holding it goes away and comes back: the same fragment, a new view
        fm.beginTransaction().detach(pager).commitNow()
        fm.beginTransaction().attach(pager).commitNow()
        waitForTitles()
        assertEquals(title, titles())
    }
}
