package de.calrivex.home.ui

import de.calrivex.permissions.domain.model.AppPermission

/**
 * Requests only the notifications permission, through permissionRequested's permission source.
 */
private suspend fun HomeViewModel.requestNotificationsPermission() {
    permissionRequested.permissionsSource.request(AppPermission.NOTIFICATIONS)
}
