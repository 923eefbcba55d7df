/*
 * Runs GeocoderSearchActivity against a Robolectric shadow of Geocoder whose name search filters a
 * static address list. The test picks a result and reads the location back from the activity's
 * result intent. The list sits in a companion object shared by every test and is emptied after
 * each one. Search results arrive asynchronously, so the test polls the adapter while draining the
 * main looper.
 */
package sns.places.geocoder

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.widget.AutoCompleteTextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The device's geocoder, answering place-name searches from [places] (Robolectric's own shadow
 * answers only reverse lookups).
 */
@Implements(Geocoder::class)
class PlacesGeocoderShadow {
    companion object {
        /**
         * Static, so whatever a test sets here outlives that test until clearPlaces resets it.
         */
        var places: List<Address> = emptyList()
    }

    /**
     * Keeps the addresses whose first line contains the query, ignoring case, up to maxResults and
     * in list order; "new" matches all three addresses below.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        places.filter { it.getAddressLine(0).contains(locationName, ignoreCase = true) }.take(maxResults)
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [PlacesGeocoderShadow::class])
class GeocoderSearchTest {

    @After
    fun clearPlaces() {
        PlacesGeocoderShadow.places = emptyList()
    }

    /**
     * All addresses share the same US coordinates; only the line, city and postal code differ.
     */
    private fun address(line: String, city: String?, postalCode: String) = Address(Locale.US).apply {
        setAddressLine(0, line)
        locality = city
        this.postalCode = postalCode
        countryCode = "US"
        latitude = 40.7
        longitude = -74.0
    }

    @Test
    fun `a place picked from the search comes back as the user's location`() {
        PlacesGeocoderShadow.places = listOf(
            address("New York, NY 10014, USA", "New York", "10014"),
            address("Newark, NJ 07102, USA", "Newark", "07102"),
            address("New Jersey, USA", null, "00000"),
        )
        val activity = Robolectric.buildActivity(GeocoderSearchActivity::class.java).setup().get()
        val search = activity.findViewById<AutoCompleteTextView>(android.R.id.input)

        search.setText("new")
        // The geocoder runs on the filter's worker thread; its results are published on the main thread.
        val deadline = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for up to 20 seconds until two items show; on timeout the loop ends
        // and the assertion fails.
        while (search.adapter.count < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Places without a city are not offered.
        assertEquals(listOf("New York, NY 10014, USA", "Newark, NJ 07102, USA"), (0 until search.adapter.count).map { search.adapter.getItem(it).toString() })

        // Position 1 is Newark.
        search.onItemClickListener.onItemClick(null, null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The built addresses set no admin area, yet the state must read NJ.
        val location = GeocoderPlacesUiNavigator().getLocationFromIntent(result.resultIntent)
        assertEquals("Newark", location.city)
        assertEquals("NJ", location.state)
        assertEquals("US", location.country)
    }
}
