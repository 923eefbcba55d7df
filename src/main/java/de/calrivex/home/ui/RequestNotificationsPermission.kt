/*
 * Requests the notifications permission through the view model's permission request action.
 */
package de.calrivex.home.ui

import de.calrivex.permissions.domain.model.AppPermission

internal suspend fun HomeViewModel.requestNotificationsPermission() {
    permissionRequested.execute(AppPermission.NOTIFICATIONS)
}
