/*
 * Turns an authorization redirect result into screen state and drives profile saving and
 * permission bookkeeping. Two state flows gate the user query: authorizationFinished stays false
 * until authorizationCompleted runs, so that query emits nothing before then. After that, the
 * authorization status and the observed user are combined with profileSaved into UserState,
 * starting with Loading. saveProfileData raises profileSaved for the length of the save, so
 * UserData.isLoading is true meanwhile. The permissions query runs independently and reports
 * whether the camera and gallery permissions were already requested.
 */
package de.calrivex.authorization.ui

import android.net.Uri
import de.calrivex.authorization.domain.model.AuthorizationResult
import de.calrivex.authorization.domain.model.AuthorizationStatus
import de.calrivex.authorization.domain.usecase.FinishLogIn
import de.calrivex.authorization.domain.usecase.QueryAuthorizationStatus
import de.calrivex.core.utils.base64encoding.Base64Encoder
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.permissions.domain.usecase.PermissionRequested
import de.calrivex.permissions.domain.usecase.QueryWasPermissionRequested
import de.calrivex.user.domain.exceptions.SavingUserException
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.domain.usecase.SaveUserData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import net.openid.appauth.AuthorizationException
import timber.log.Timber

class AuthResultViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    queryAuthorizationStatus: QueryAuthorizationStatus,
    queryUser: QueryUser,
    private val finishLogIn: FinishLogIn,
    private val saveUserData: SaveUserData,
    private val base64Encoder: Base64Encoder,
    private val queryWasPermissionRequested: QueryWasPermissionRequested,
    private val permissionRequested: PermissionRequested
) : BaseViewModel<AuthResultState, AuthResultEvent>(backgroundDispatcher) {

    /**
     * Set true only while saveProfileData runs, and surfaced as UserData.isLoading.
     */
    private val profileSaved = MutableStateFlow(false)
    /**
     * Only ever set to true, and it acts as the gate for the user query.
     */
    private val authorizationFinished = MutableStateFlow(false)

    init {
        registerQuery(
            AuthResultState.UserState::class,
            {
                // The filter drops the initial false, so not even Loading is emitted before
                // authorizationCompleted. A StateFlow skips equal values, so a second true does
                // not restart the chain.
                authorizationFinished
                    .filter { it }
                    .transformLatest {
                        emitAll(
                            queryAuthorizationStatus()
                                .transformLatest {
                                    // combine waits for a first user value before emitting, then
                                    // re-emits when either the user or profileSaved changes.
                                    emitAll(
                                        combine(queryUser.observeUser(), profileSaved) { userData, profileSaved ->
                                            AuthResultState.UserState(
                                                Async.Success(
                                                    UserData(
                                                        isAuthorized = it == AuthorizationStatus.Authorized,
                                                        showProfileSetup = userData.avatarColor.isNullOrEmpty() || userData.nickname.isNullOrEmpty(),
                                                        isLoading = profileSaved
                                                    )
                                                )
                                            )
                                        }
                                    )
                                }.onStart {
                                    // Emitted before the status flow yields anything, so the
                                    // screen shows loading while the status is resolved.
                                    emit(AuthResultState.UserState(Async.Loading))
                                }
                        )
                    }
            }
        )
        registerQuery(
            AuthResultState.Permissions::class,
            {
                // Emits only after both permission flows have produced a first value, then on
                // every change of either.
                combine(
                    queryWasPermissionRequested.execute(AppPermission.CAMERA),
                    queryWasPermissionRequested.execute(AppPermission.GALLERY)
                ) { camera, gallery ->
                    AuthResultState.Permissions(
                        cameraPermissionRequested = camera,
                        galleryPermissionRequested = gallery
                    )
                }
            }
        )
    }

    suspend fun authorizationCompleted(result: AuthorizationResult) {
        val authorizationError = result.authorizationResponse
        val authorizationException = result.authorizationException

        // With neither a response nor an exception there is nothing to store, but the query is
        // still unblocked.
        if (authorizationError == null && authorizationException == null) {
            authorizationFinished.emit(true)
            return
        }

        // Storing happens only for a response that carries a code and comes with no exception. A
        // response with a code that also has an exception is only logged.
        if (authorizationError?.authorizationCode != null && authorizationException == null) {
            try {
                // An AuthorizationException is logged and swallowed here. Any other exception
                // propagates and skips the emit below.
                finishLogIn.storeResultAndQueryBalance(result)
            } catch (error: AuthorizationException) {
                Timber.e(error)
            }
        } else {
            Timber.d(authorizationException, "Authorization Failed")
        }
        // Reached after a success, after a caught AuthorizationException, and after the logged
        // failure, so the screen leaves its waiting state in each case.
        authorizationFinished.emit(true)
    }

    suspend fun onPermissionDialogShown(permission: AppPermission) {
        permissionRequested.execute(permission)
    }

    suspend fun saveProfileData(name: String, email: String, profilePhotoUri: Uri?) {
        // tryEmit on a MutableStateFlow does not fail, so loading shows before encoding starts.
        profileSaved.tryEmit(true)
        try {
            // A null uri leaves profileImage null and skips encoding entirely.
            val avatarAsBase64 = profilePhotoUri?.let { base64Encoder.encodeToBase64(it) }

            saveUserData(
                UserSettings(
                    nickname = name,
                    avatarId = email,
                    profileImage = avatarAsBase64
                )
            )
        } catch (error: SavingUserException) {
            // Only SavingUserException becomes an event. Any other exception propagates, and the
            // loading flag is cleared either way.
            publishEvent(AuthResultEvent.SavingError(error.error))
        } finally {
            profileSaved.tryEmit(false)
        }
    }
}
