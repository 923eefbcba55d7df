/*
 * Contract the use cases depend on: record a permission request and observe whether one was
 * recorded.
 */
package de.calrivex.permissions.source

import de.calrivex.permissions.domain.model.AppPermission
import kotlinx.coroutines.flow.Flow

interface PermissionsSource {

    suspend fun request(permission: AppPermission)

    fun observeWasRequested(permission: AppPermission): Flow<Boolean>
}
