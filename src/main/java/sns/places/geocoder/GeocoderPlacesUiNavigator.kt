/*
 * Opens GeocoderSearchActivity for a result and reads the chosen place back from the Intent it
 * returns.
 */
package sns.places.geocoder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.places.SnsPlacesUiNavigator

class GeocoderPlacesUiNavigator
    : SnsPlacesUiNavigator {
    fun launchSearch(context: Context, resultLauncher: ActivityResultLauncher<Intent>) {
        Intent(context, GeocoderSearchActivity::class.java)
            .also {
                resultLauncher.launch(it)
            }
    }

    // Falls back to SnsLocation.EMPTY when the Intent has no extras or the result extra is missing
    // or not an SnsLocation.
    fun getLocationFromIntent(data: Intent): SnsLocation {
        return (data.extras ?: Bundle.EMPTY)
                .getSerializable(GeocoderSearchFragment.EXTRA_RESULT_LOCATION) as? SnsLocation
                ?: SnsLocation.EMPTY
    }
}
