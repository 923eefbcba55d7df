/*
 * Models adjustable settings as a serializable data class, with defaults for the two default flags
 * and the country; its companion names the fields whose change forces a restart.
 */
package de.calrivex.configuration.domain.model

import de.calrivex.countrydetection.domain.model.CountryLocation
import kotlinx.serialization.Serializable
import kotlin.reflect.KProperty1

@Serializable
data class ConfigurableData(
    val environment: Environment,
    val eveLogsEnabled: Boolean,
    val showDraftContent: Boolean,
    val etDebugEnabled: Boolean,
    val useDefaultEveConfigurationUrl: Boolean = true,
    val customEveConfigurationUrl: String,
    val useDefaultCountryLocation: Boolean = true,
    val selectedCountryLocation: CountryLocation = CountryLocation.UNSUPPORTED
) {
    companion object {
        /**
         * Builds a new list on each call, so KProperty1.get lets a caller compare these four
         * fields across two instances; the other four fields are left out.
         */
        fun getPropertiesForcingRestart(): List<KProperty1<ConfigurableData, *>> {
            return listOf(
                ConfigurableData::environment,
                ConfigurableData::useDefaultEveConfigurationUrl,
                ConfigurableData::useDefaultCountryLocation,
                ConfigurableData::selectedCountryLocation
            )
        }
    }
}
