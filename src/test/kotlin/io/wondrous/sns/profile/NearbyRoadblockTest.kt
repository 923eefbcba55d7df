package io.wondrous.sns.profile

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonParser
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.sns.features.internal.CompositeSnsFeatures
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.vpaas.LiveFeedScreens
import de.renmezo.calrivex.R
import io.wondrous.sns.profile.roadblock.SnsProfileRoadblockDialogFragment
import io.wondrous.sns.services.AndroidServiceLocator
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The nearby tab of the live feed (from the launcher) for a profile without the details that its
 * roadblock names: the tab offers to complete the profile, and the roadblock saves the detail at
 * the gateway.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class NearbyRoadblockTest : LiveFeedScreens() {

    @Test
    fun theNearbyTabOffersTheRoadblockWhichSavesTheMissingDetail() {
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["trending", "following", "nearby"]},
            "roadblock": {"triggers": {"nearbyTab": {"enabled": true, "order": ["aboutMe"]}}},
            "dataCollection": {"modules": {"aboutMe": {"type": "profileAboutMe"}}}}}""").asJsonObject)
        val session = openTheFeed()
        // the app turns on no incubating feature of the live library: the roadblock is turned on as a host does
        AndroidServiceLocator.requireFrom(session).register(SnsFeatures::class.java,
            CompositeSnsFeatures(SnsFeatures.defaultFeatures.value, StaticSnsFeatures(listOf(SnsFeature.PROFILE_ROADBLOCK))))
        session.selectTab("Nearby")
        val texts = {
            session.visibleTexts() // lays the screen out, as a frame would (the feed is a view inside the Compose screen)
            views(session.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.toList()
        }
        val shown = { text: String -> texts().firstOrNull { it.text.toString() == text } }
        val describe = {
            val features = AndroidServiceLocator.requireFrom(session).getService(SnsFeatures::class.java)?.isEnabled(SnsFeature.PROFILE_ROADBLOCK)
            "the tab shows ${texts().map { it.text }} (tabs ${session.tabTitles()}, roadblock feature $features)"
        }
        assertTrue(describe(), settleUntil(20_000) { shown("Complete profile") != null })
        shown("Complete profile")!!.performClick()

        val dialog = roadblock(session.supportFragmentManager) ?: error("no roadblock opened")
        val root = { dialog.requireView() }
        val next = { root().shown<TextView>(R.id.sns_profile_edit_nav_next).single() }
        assertTrue(settleUntil { runCatching { next().text.toString() == session.getString(R.string.sns_btn_continue) }.getOrDefault(false) })
        next().performClick()
        // the about page, once the pager rests on it
        assertTrue(settleUntil {
            root().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.sns_profile_edit_pager).scrollState == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE &&
                root().shown<EditText>(null).isNotEmpty()
        })
        root().shown<EditText>(null).single().setText("Sings in a choir")
        LaunchedApp.settle(300)
        next().performClick()

        assertTrue(settleUntil { live.profile("u-7").get("about")?.asString == "Sings in a choir" })
        // the success page shows last
        assertTrue(settleUntil { root().findViewById<android.view.View>(R.id.sns_profile_edit_close).visibility == android.view.View.GONE })
    }

    /** The roadblock dialog, wherever among the screen's fragments it was shown. */
    private fun roadblock(manager: FragmentManager): SnsProfileRoadblockDialogFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? SnsProfileRoadblockDialogFragment ?: roadblock((it as Fragment).childFragmentManager) }
}
