/*
 * Command use case that records a request for one AppPermission by passing it straight to
 * PermissionsSource.request.
 */
package de.calrivex.permissions.domain.usecase

import de.calrivex.core.useCase.CommandUseCaseWithParam
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.permissions.source.PermissionsSource

class PermissionRequested(
    private val permissionsSource: PermissionsSource
) : CommandUseCaseWithParam<AppPermission> {

    /**
     * Suspends until the source returns.
     */
    suspend fun execute(param: AppPermission) {
        permissionsSource.request(permission = param)
    }
}
