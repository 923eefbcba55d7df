/*
 * Turns the device's current location into an SnsLocation by reverse geocoding it to one address.
 * Deferral makes each subscription read the location and query the geocoder anew; no location
 * emits IllegalStateException, no address emits SnsLocation.EMPTY.
 */
package sns.places.geocoder

import android.content.Context
import android.location.Geocoder
import io.reactivex.Observable
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.location.SnsLocationManager
import io.wondrous.sns.places.SnsPlacesLocator

class GeocoderPlacesLocator(
        val locationManager: SnsLocationManager
) : SnsPlacesLocator {

    fun locate(context: Context): Observable<SnsLocation> {
        return Observable.defer {
            val location = locationManager.getLocation()
                ?: return@defer Observable.error<SnsLocation>(IllegalStateException("No device location"))
            @Suppress("DEPRECATION")
            val address = Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            Observable.just(address.toSnsLocation())
        }
    }
}
