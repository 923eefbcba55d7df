/*
 * PermissionsSource backed by PermissionsStorage: a request marks the permission as shown, and
 * observing reads that shown flag back as a Flow.
 */
package de.calrivex.permissions.source

import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.permissions.storage.PermissionsStorage
import kotlinx.coroutines.flow.Flow

class PermissionSourceImpl(
    private val permissionsStorage: PermissionsStorage
) : PermissionsSource {

    override suspend fun request(permission: AppPermission) {
        // Only the shown flag is written here; no system permission dialog is started.
        permissionsStorage.setPermissionShown(permission = permission)
    }

    override fun observeWasRequested(
        permission: AppPermission
    ): Flow<Boolean> = permissionsStorage.wasPermissionRequestShown(permission = permission)
}
