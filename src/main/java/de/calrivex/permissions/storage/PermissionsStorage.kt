/*
 * Declares the contract for remembering, per permission, whether its request was already shown.
 */
package de.calrivex.permissions.storage

import de.calrivex.permissions.domain.model.AppPermission
import kotlinx.coroutines.flow.Flow

interface PermissionsStorage {
    fun wasPermissionRequestShown(permission: AppPermission): Flow<Boolean>
    suspend fun setPermissionShown(permission: AppPermission)
}
