/*
 * Query use case that exposes, per AppPermission, a Flow telling whether a request was recorded,
 * delegated to PermissionsSource.
 */
package de.calrivex.permissions.domain.usecase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.permissions.source.PermissionsSource
import kotlinx.coroutines.flow.Flow

class QueryWasPermissionRequested(
    private val permissionsSource: PermissionsSource
) : QueryUseCaseWithParam<AppPermission, Boolean> {

    /**
     * Returns the source's Flow as is, with no mapping or default value.
     */
    fun execute(param: AppPermission): Flow<Boolean> {
        return permissionsSource.observeWasRequested(permission = param)
    }
}
