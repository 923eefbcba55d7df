package sns.places.geocoder

import io.wondrous.sns.places.SnsPlacesComponent

/**
 * Uses the Android SDK's Geocoder for implementing Places.
 */
interface GeocoderPlacesComponent : SnsPlacesComponent {

    interface Builder

    object Module {
        const val DEFAULT = 0
    }

    /**
     * This empty companion lets extension functions be declared on the interface type itself.
     */
    companion object
}
