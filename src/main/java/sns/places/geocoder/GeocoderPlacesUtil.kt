package sns.places.geocoder

import android.location.Address
import io.wondrous.sns.data.model.SnsLocation
import java.util.Locale

internal fun Address?.toSnsLocation(): SnsLocation {
    if (this == null) {
        return SnsLocation.EMPTY
    }

    val city = this.locality
    val adminArea = this.adminArea
    // A two-letter admin area is used as the state code unchanged. Otherwise, only US addresses
    // get a parse attempt.
    val state = if (adminArea != null && adminArea.length == 2) {
        adminArea
    }
    else if (this.countryCode == "US") {
        // Attempt to parse the state code from the address line
        // (this is an attempt to get the state from an address string that looks like:
        // New York, NY 10014, USA)
        val addressLine = this.getAddressLine(0)
        val prefix = "${this.locality}, "
        val postfix = if (this.postalCode == null) {
            ", USA"
        } else {
            " ${this.postalCode}, USA"
        }
        // For example, locality "New York", postal code "10014" and line "New York, NY 10014, USA"
        // lose the prefix "New York, " and the postfix " 10014, USA", which leaves "NY".
        if (addressLine != null && addressLine.startsWith(prefix) && addressLine.endsWith(postfix)) {
            val state = addressLine.substring(prefix.length, addressLine.length - postfix.length)
            // Anything other than exactly two characters is discarded and never stored as a state.
            if (state.length == 2) {
                state.uppercase(Locale.US)
            } else {
                null
            }
        } else {
            null
        }
    } else {
        null
    }
    val country = this.countryCode
    // Coordinates are kept only when both latitude and longitude are set.
    val coords = if (this.hasLatitude() && this.hasLongitude()) {
        SnsLocation.Coordinates(this.latitude, this.longitude)
    } else {
        null
    }
    return SnsLocation(country, state, city, coords)
}
