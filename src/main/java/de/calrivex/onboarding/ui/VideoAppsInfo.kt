/*
 * Learn-more data: the detected country and whether the app dialog is due.
 */
package de.calrivex.onboarding.ui

import de.calrivex.countrydetection.domain.model.CountryLocation

internal data class VideoAppsInfo(
    val showAppDialog: Boolean = false,
    val countryLocation: CountryLocation
)
