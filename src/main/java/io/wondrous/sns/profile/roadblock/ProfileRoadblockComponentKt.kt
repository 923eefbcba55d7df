/*
 * Builds ProfileRoadblockComponent by hand. The builder collects formatters, config, profiles and
 * an optional places component. build() checks the required ones and returns a component that
 * injects the roadblock dialog. Each injection makes one theme that the dialog and its page
 * factory share.
 */
package io.wondrous.sns.profile.roadblock

import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.location.SnsLocationManager
import io.wondrous.sns.places.SnsPlacesComponent
import io.wondrous.sns.profile.roadblock.theme.RoadblockProfileTheme
import javax.inject.Provider
import sns.places.geocoder.GeocoderPlacesComponent
import sns.places.geocoder.create
import sns.profile.edit.page.ProfileEditPageFragmentFactory
import sns.profile.view.formatter.SnsProfileFormattersComponent

/**
 * Builds the profile roadblock's graph (what its generated builder made): the roadblock dialog
 * gets the roadblock theme and a page factory whose pages are the trigger's missing details.
 */
fun ProfileRoadblockComponent.Companion.builder(): ProfileRoadblockComponentBuilder = ProfileRoadblockComponentBuilder()

class ProfileRoadblockComponentBuilder : ProfileRoadblockComponent.Builder {
    private var formatters: SnsProfileFormattersComponent? = null
    private var configRepository: ConfigRepository? = null
    private var profileRepository: SnsProfileRepository? = null
    private var places: SnsPlacesComponent? = null

    // Takes null, which build() then rejects as if the setter had never been called.
    fun formattersComponent(component: SnsProfileFormattersComponent?) = apply { formatters = component }

    fun configRepository(repository: ConfigRepository) = apply { configRepository = repository }

    fun profileRepository(repository: SnsProfileRepository) = apply { profileRepository = repository }

    /** Where the location page finds places; without one, the geocoder with no known device location. */
    fun placesComponent(component: SnsPlacesComponent) = apply { places = component }

    fun build(): ProfileRoadblockComponent {
        // requireNotNull throws IllegalArgumentException carrying the setter's name. For example,
        // it gives "formattersComponent" when that setter was skipped or given null.
        val formatters = requireNotNull(formatters) { "formattersComponent" }
        val config = requireNotNull(configRepository) { "configRepository" }
        val profiles = requireNotNull(profileRepository) { "profileRepository" }
        // This one places instance is returned by placesComponent() and passed to every page
        // factory, so they all share it.
        val places = places ?: GeocoderPlacesComponent.create(SnsLocationManager.Companion.SingleLocationManager(null))
        return object : ProfileRoadblockComponent() {
            override fun placesComponent(): SnsPlacesComponent = places

            // Each call makes a new theme and factory. The dialog and its pages get the same theme
            // object, so they draw alike.
            override fun inject(fragment: SnsProfileRoadblockDialogFragment) {
                val theme = RoadblockProfileTheme()
                fragment.theme = theme
                // The Provider always yields the same profiles repository. The trailing lambda
                // builds a new ProfileRoadblockModulesProvider each time the factory calls it.
                fragment.fragmentFactory = ProfileEditPageFragmentFactory(theme, Provider { profiles }, formatters, places) {
                    ProfileRoadblockModulesProvider(profiles, config)
                }
            }
        }
    }
}
