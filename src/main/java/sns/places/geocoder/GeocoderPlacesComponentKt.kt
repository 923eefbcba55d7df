package sns.places.geocoder

import io.wondrous.sns.location.SnsLocationManager

/**
 * The places component on Android's Geocoder (what its generated builder made): locates through
 * [locationManager] and searches places in [GeocoderSearchActivity].
 */
fun GeocoderPlacesComponent.Companion.create(locationManager: SnsLocationManager): GeocoderPlacesComponent =
    object : GeocoderPlacesComponent {
        override val locator = GeocoderPlacesLocator(locationManager)
        override val uiNavigator = GeocoderPlacesUiNavigator()
    }
