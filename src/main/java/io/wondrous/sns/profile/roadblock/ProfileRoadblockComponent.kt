/*
 * Declares the roadblock's dependency graph, which exposes the places component and injects fields
 * into the roadblock dialog fragment.
 */
package io.wondrous.sns.profile.roadblock

import io.wondrous.sns.places.SnsPlacesComponent

abstract class ProfileRoadblockComponent {

    interface Builder

    abstract fun placesComponent(): SnsPlacesComponent

    abstract fun inject(fragment: SnsProfileRoadblockDialogFragment)

    companion object
}
