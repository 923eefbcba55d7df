/*
 * Combines the country location and app settings view states with the callbacks for privacy
 * settings, legal links, push notifications, netiquette and FAQ.
 */
package de.calrivex.profile.ui.model

import de.calrivex.profile.ui.viewstate.ProfileViewState

/**
 * Equality compares the five lambdas by reference, so new lambda instances make this state unequal
 * even when the view states match.
 */
data class UserSettingsState(
    val countryLocationState: ProfileViewState.CountryLocationData,
    val appSettingsViewState: ProfileViewState.AppSettings,
    val onPrivacySettingsClick: () -> Unit,
    val onLegalLinkClick: (name: String, titleId: Int, url: String) -> Unit,
    val onPushNotificationToggle: (enabled: Boolean) -> Unit,
    val onNetiquetteClick: () -> Unit,
    val onFaqClick: () -> Unit
)
