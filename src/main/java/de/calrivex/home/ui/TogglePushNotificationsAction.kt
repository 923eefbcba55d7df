/*
 * Flips the push-notification setting: reads the current settings once, then saves the opposite
 * flag.
 */
package de.calrivex.home.ui

import de.calrivex.appsettings.domain.model.AppSettings
import kotlinx.coroutines.flow.first

internal class TogglePushNotificationsAction internal constructor(
  private val viewModel: HomeViewModel,
) {
  suspend operator fun invoke() {
    val currentValue = viewModel.appSettings.first().pushNotificationsEnabled
    // Saves a new AppSettings built from just the negated flag.
    viewModel.saveAppSettings(AppSettings(pushNotificationsEnabled = !currentValue))
  }
}
