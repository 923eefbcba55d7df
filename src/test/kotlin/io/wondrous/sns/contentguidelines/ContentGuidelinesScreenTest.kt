/*
 * Opens ContentGuidelinesActivity from the intent that VPaasAppSpecifics creates and inspects its
 * guidelines fragment, found by the tag sns:guidelines. Each test first registers the same
 * services so the screen can resolve them: the application context, a profile repository proxy,
 * the app specifics and the live feed navigation factory. The profile's age of 16 makes the page
 * show the underage row. The tests cover accepting with the terms ticked, recreating the screen
 * and tapping the terms links when no terms address is given.
 */
package io.wondrous.sns.contentguidelines

import android.app.Activity
import android.content.Context
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.android.PreferenceUtils
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.calrivex.vpaas.VPaasNavigationController
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The content guidelines page that the library's intent opens: an underaged streamer is told that
 * no other minors may be on the stream, and can accept only with the terms ticked; the acceptance
 * is the page's result and is remembered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ContentGuidelinesScreenTest {

    /**
     * Answers getProfileResource with a remote profile aged 16. Any other call throws
     * UnsupportedOperationException, so an unplanned call fails the test.
     */
    private val profiles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsProfileRepository::class.java)) { _, method, _ ->
        when (method.name) {
            "getProfileResource" -> Observable.just(Resource.Value(Profile("n1", "sns", age = 16), Resource.Type.Remote))
            else -> throw UnsupportedOperationException(method.name)
        }
    } as SnsProfileRepository

    @Test
    fun anUnderagedStreamerAcceptsTheGuidelinesWithTheTermsTicked() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val appSpecifics = VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))
        app.registerStreamerToolsServices("{}",
            Context::class.java to app,
            SnsProfileRepository::class.java to profiles,
            SnsAppSpecifics::class.java to appSpecifics,
            NavigationController.LiveFeedControllerFactory::class.java to VPaasNavigationController.Factory)

        val intent = appSpecifics.createContentGuidelinesIntent(app, "https://guidelines.example/", "https://tos.example/")
        val activity = Robolectric.buildActivity(ContentGuidelinesActivity::class.java, intent).setup().get()
        // The page counts as ready only once the items view of the tagged fragment is shown. The
        // lookups below use requireView and the non-null assertion, which would throw before then.
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("sns:guidelines")?.view?.findViewById<View>(R.id.sns_guidelines_items)?.isShown == true })
        val page = activity.supportFragmentManager.findFragmentByTag("sns:guidelines")!!.requireView()
        // The minors row switches to the underage text once the profile aged 16 has arrived.
        assertTrue(settleUntil { page.findViewById<TextView>(R.id.sns_guidelines_minors_row).text == activity.getString(R.string.sns_guidelines_item_4_underage) })

        val accept = page.findViewById<Button>(R.id.sns_guidelines_accept_btn)
        // The accept button stays disabled until the terms box is ticked.
        assertFalse(accept.isEnabled)
        page.findViewById<CheckBox>(R.id.sns_guidelines_terms_cb).isChecked = true
        assertTrue(accept.isEnabled)
        accept.performClick()

        // Accepting finishes the activity with RESULT_OK and stores KEY_HAS_ACCEPTED as true in
        // the preferences.
        assertTrue(settleUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(true, PreferenceUtils.getBoolean(app, ContentGuidelinesActivity.KEY_HAS_ACCEPTED))
    }

    @Test
    fun theGuidelinesShowOnceAfterTheScreenIsRecreated() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val appSpecifics = VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))
        app.registerStreamerToolsServices("{}",
            Context::class.java to app,
            SnsProfileRepository::class.java to profiles,
            SnsAppSpecifics::class.java to appSpecifics,
            NavigationController.LiveFeedControllerFactory::class.java to VPaasNavigationController.Factory)

        val intent = appSpecifics.createContentGuidelinesIntent(app, "https://guidelines.example/", "https://tos.example/")
        // The controller is kept instead of the activity because recreate replaces the activity
        // instance.
        val screen = Robolectric.buildActivity(ContentGuidelinesActivity::class.java, intent).setup()
        assertTrue(settleUntil { screen.get().supportFragmentManager.findFragmentByTag("sns:guidelines")?.view != null })

        screen.recreate()
        // Reads the fragments through screen.get() on every call, so it looks at the current
        // activity after recreation.
        val guidelines = { screen.get().supportFragmentManager.fragments.filterIsInstance<ContentGuidelinesFragment>() }
        // The result of this wait is not asserted. It only gives a duplicate fragment up to 2_000
        // to appear, and the next line then requires exactly one.
        settleUntil(2_000) { guidelines().size > 1 }
        assertEquals(1, guidelines().size)
    }

    @Test
    fun theLinksOfAPageOpenedWithoutATermsAddressCanBeTapped() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val appSpecifics = VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))
        app.registerStreamerToolsServices("{}",
            Context::class.java to app,
            SnsProfileRepository::class.java to profiles,
            SnsAppSpecifics::class.java to appSpecifics,
            NavigationController.LiveFeedControllerFactory::class.java to VPaasNavigationController.Factory)

        // No terms address is passed here.
        val intent = appSpecifics.createContentGuidelinesIntent(app, "https://guidelines.example/", null)
        val activity = Robolectric.buildActivity(ContentGuidelinesActivity::class.java, intent).setup().get()
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("sns:guidelines")?.view != null })
        val terms = activity.supportFragmentManager.findFragmentByTag("sns:guidelines")!!.requireView().findViewById<TextView>(R.id.sns_guidelines_terms)
        // Collects every URLSpan over the whole terms text.
        val links = (terms.text as Spanned).getSpans(0, terms.text.length, URLSpan::class.java)

        // Each link is clicked against the terms view, and any exception thrown by a click fails
        // the test.
        links.forEach { it.onClick(terms) }
        // Only the guidelines link is present when no terms address is given.
        assertEquals(listOf("https://guidelines.example/"), links.map { it.url })
    }
}
