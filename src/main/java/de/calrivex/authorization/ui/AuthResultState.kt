/*
 * Represents authorization screen state: either asynchronously loaded user data, which starts
 * Uninitialized, or camera and gallery permission-request flags, which both start false.
 */
package de.calrivex.authorization.ui

import de.calrivex.core.viewstate.Async

sealed class AuthResultState {
    data class UserState(val data: Async<UserData?> = Async.Uninitialized) : AuthResultState()
    data class Permissions(
        val cameraPermissionRequested: Boolean = false,
        val galleryPermissionRequested: Boolean = false
    ) : AuthResultState()
}
