/*
 * Robolectric tests that click "Change filters" on an empty nearby tab, save new filters on the
 * filters screen and then check what the search repository holds. Each test gives the live config
 * a feed with only the nearby tab and opens the feed. It waits for the button, clicks it, and
 * takes both the recorded start request and the started LiveFiltersActivity. After one filter is
 * changed and saved from the menu, the filters screen's result code and intent go back to the feed
 * screen under that request. Only after that are the saved filters read from the SearchRepository
 * that the Injector gives the feed screen.
 */
package de.calrivex.vpaas

import android.widget.Spinner
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.renmezo.calrivex.R
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.LocationUpdate
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.di.Injector
import io.wondrous.sns.live.filters.LiveFiltersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The nearby tab (the device's location unknown: no one is near) offers to change its filters: the
 * filters screen opens on them, and the filters saved there (streams of women) are the ones the
 * feed searches with. The country of the user's profile is offered as a place to search in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveFiltersTest : LiveFeedScreens() {

    @Test
    fun anEmptyNearbyTabOpensTheFiltersAndTheSavedOnesAreSearchedWith() {
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["nearby"]}}}""").asJsonObject)
        val session = openTheFeed()
        // Returns the first visible TextView in the feed window whose text matches exactly, or
        // null while none does; the settleUntil calls poll it.
        fun shown(text: String) = views(session.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        assertTrue(LaunchedApp.settleUntil(20_000) { shown("Change filters") != null })

        shown("Change filters")!!.performClick()
        // The start request is taken at the click so that it can be handed to receiveResult once
        // the filters screen has finished.
        val request = LaunchedApp.awaitStartRequest()
        val filters = LaunchedApp.startRequested(LiveFiltersActivity::class.java).get()
        LaunchedApp.settle()
        // Index 2 of the gender spinner, set without animation, is the entry the assertion below
        // expects to save as "female".
        views(filters.window.decorView).filterIsInstance<Spinner>().first { it.id == R.id.sns_filter_gender_spinner }.setSelection(2, false)
        shadowOf(filters).clickMenuItem(R.id.menu_save)
        assertTrue(filters.isFinishing)
        // The result is handed over explicitly: the filters screen's code and intent go to the
        // feed screen under the request recorded at the click.
        shadowOf(session).receiveResult(request, shadowOf(filters).resultCode, shadowOf(filters).resultIntent)
        LaunchedApp.settle()

        val saved = Injector.get(session).get(SearchRepository::class.java).getFilters().blockingFirst()
        assertEquals("female", saved.gender)
        // Only the gender changed, so the saved filters still search the whole world.
        assertTrue(saved.isWorld)
    }

    @Test
    fun theFiltersOfferTheCountryOfTheUsersProfile() {
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["nearby"]}}}""").asJsonObject)
        val session = openTheFeed()
        // The profile gets the country "DE" before the filters screen opens; blockingAwait returns
        // once the update has completed.
        Injector.get(session).get(SnsProfileRepository::class.java)
            .applyProfileUpdate(ProfileUpdate().apply { location = LocationUpdate().apply { country = "DE" } }).blockingAwait()
        fun shown(text: String) = views(session.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        assertTrue(LaunchedApp.settleUntil(20_000) { shown("Change filters") != null })

        shown("Change filters")!!.performClick()
        val request = LaunchedApp.awaitStartRequest()
        val filters = LaunchedApp.startRequested(LiveFiltersActivity::class.java).get()
        // Looks the button up again on each call, so the poll below sees it once it is shown.
        fun country() = views(filters.window.decorView).first { it.id == R.id.sns_live_filters_location_country_button }
        assertTrue(LaunchedApp.settleUntil(20_000) { country().isShown })
        country().performClick()
        shadowOf(filters).clickMenuItem(R.id.menu_save)
        shadowOf(session).receiveResult(request, shadowOf(filters).resultCode, shadowOf(filters).resultIntent)
        LaunchedApp.settle()

        val saved = Injector.get(session).get(SearchRepository::class.java).getFilters().blockingFirst()
        assertEquals("DE", saved.country)
        // With a country picked, the filters no longer search the whole world.
        assertFalse(saved.isWorld)
    }
}
