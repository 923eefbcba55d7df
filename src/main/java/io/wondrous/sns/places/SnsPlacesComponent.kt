/*
 * Declares a component that exposes the geocoder-based places locator and UI navigator.
 */
package io.wondrous.sns.places

import sns.places.geocoder.GeocoderPlacesLocator
import sns.places.geocoder.GeocoderPlacesUiNavigator

interface SnsPlacesComponent {
    val locator: GeocoderPlacesLocator
    val uiNavigator: GeocoderPlacesUiNavigator
}
