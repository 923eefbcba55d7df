package sns.places.geocoder

import android.content.Context
import io.reactivex.Observable
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.location.SnsLocationManager
import io.wondrous.sns.places.SnsPlacesLocator

internal class GeocoderPlacesLocator(
        val locationManager: SnsLocationManager
) : SnsPlacesLocator {

    override fun locate(context: Context): Observable<SnsLocation> {
        // defer creates a new LocationSupplier for each subscription, so each subscriber gets its
        // own lookup.
        return Observable.defer(LocationSupplier(context, this))
    }
}
