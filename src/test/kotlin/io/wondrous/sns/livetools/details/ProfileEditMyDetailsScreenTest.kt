/*
 * Registers the streamer tools services in the test app from a config JSON plus a proxy profile
 * repository and a formatters component. From the locator's formatters and config repository and
 * that same proxy, it builds a roadblock component and registers it. It then opens
 * ProfileEditMyDetailsActivity and checks that it shows two rows, their titles, and what tapping
 * each one opens. `rows` lists the recycler's attached children in order.
 */
package io.wondrous.sns.livetools.details

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponentBuilder
import io.wondrous.sns.socialmedia.SocialMediaActivity
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import sns.profile.edit.page.SnsProfileEditPagerBottomSheetFragment
import sns.profile.view.formatter.SnsProfileFormattersComponent
import sns.profile.view.formatter.builder

/**
 * Editing 'my details': the screen lists the details that the config names with the profile's
 * values; a detail opens its edit page and the social media entry opens the social media screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ProfileEditMyDetailsScreenTest {

    /**
     * A dynamic proxy answers only `getProfileResource`, with one remote value for profile n1
     * whose about text is "Singer". Any other call, `toString` and `equals` included, throws
     * UnsupportedOperationException with the method's name.
     */
    private val profiles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsProfileRepository::class.java)) { _, method, _ ->
        when (method.name) {
            "getProfileResource" -> Observable.just(Resource.Value(Profile("n1", "sns", about = "Singer"), Resource.Type.Remote))
            else -> throw UnsupportedOperationException(method.name)
        }
    } as SnsProfileRepository

    @Test
    fun detailsAreListedAndEachOpensItsEditor() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // Triggers "about" then "socials" set the row order. The about roadblock lists the module
        // aboutMe, of type profileAboutMe; the socials roadblock has an empty order.
        val locator = app.registerStreamerToolsServices(
            """{"live": {"editMyDetails": {"enabled": true, "triggers": ["about", "socials"]},
                "roadblock": {"triggers": {"about": {"enabled": true, "order": ["aboutMe"]}, "socials": {"enabled": true, "order": []}}},
                "dataCollection": {"modules": {"aboutMe": {"type": "profileAboutMe"}}}}}""",
            SnsProfileRepository::class.java to profiles,
            SnsProfileFormattersComponent::class.java to SnsProfileFormattersComponent.builder().build())
        // The roadblock component must be registered before the activity is built below.
        locator.register(ProfileRoadblockComponent::class.java, ProfileRoadblockComponentBuilder()
            .formattersComponent(locator.get(SnsProfileFormattersComponent::class.java))
            .configRepository(locator.get(ConfigRepository::class.java))
            .profileRepository(profiles)
            .build())

        val screen = Robolectric.buildActivity(ProfileEditMyDetailsActivity::class.java).setup().get()
        // Two rows are expected, one for each trigger in `editMyDetails`.
        assertTrue(settleUntil { screen.rows().size == 2 })
        assertEquals(listOf(screen.getString(R.string.sns_about_me), screen.getString(R.string.sns_social_media)),
            screen.rows().map { it.findViewById<TextView>(R.id.sns_list_item_title).text.toString() })

        // Row 1 is the social media entry, which starts an activity instead of an edit page.
        screen.rows()[1].performClick()
        assertEquals(SocialMediaActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // Row 0 is "About me", whose editor is a bottom sheet in the child fragment manager of the
        // activity's one fragment; `single()` throws if there is not exactly one.
        screen.rows()[0].performClick()
        assertTrue(settleUntil {
            screen.supportFragmentManager.fragments.single().childFragmentManager
                .findFragmentByTag("profile-details-edit-screen") is SnsProfileEditPagerBottomSheetFragment
        })
    }

    private fun Activity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.sns_profile_edit_my_details_recycler)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
