/*
 * Publishes the signed-in user's profile as one shared flow, and saves profile settings through
 * the Mira API. Each session change cancels the work for the previous session. A valid session
 * combines its own fields with user data fetched for its token, while any other session yields
 * EMPTY. Each distinct user is also pushed to the VPaas profile manager. Both refresh and a
 * successful updateSettings increment saveCount, which makes the current session fetch again.
 */
package de.calrivex.user.source

import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.user.client.api.MiraApi
import de.calrivex.user.client.model.ApiSaveUserError
import de.calrivex.user.client.model.ApiUserDataResponse.Response.Data.FilledData
import de.calrivex.user.client.model.ApiUserDataResponse.Response.UserData
import de.calrivex.user.client.model.emptyUserData
import de.calrivex.user.domain.exceptions.SavingUserException
import de.calrivex.user.domain.model.EMPTY
import de.calrivex.user.domain.model.User
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.domain.model.UserSettingsError
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

import kotlin.text.Charsets

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import timber.log.Timber

import de.renmezo.mira_core.ValidSession

class UserSourceImpl(
    miraWrapper: MiraWrapper,
    private val miraApi: MiraApi,
    private val vPaasProfileManager: VPaasProfileManager,
    private val dateUtils: DateUtils,
) : UserSource {

    // Incremented after each successful save or refresh so the user data is fetched again
    private val saveCount = MutableStateFlow(0)

    /**
     * Sharing starts eagerly, so the session is observed from construction onward.
     * distinctUntilChanged ensures that a refetch returning an equal User causes neither a new
     * emission nor a repeated VPaas profile update.
     */
    private val userFlow: SharedFlow<User> =
        miraWrapper.observeSession()
            .transformLatest { session ->
                emitAll(
                    if (session is ValidSession) {
                        // The token is captured once per session, so every refetch triggered by
                        // saveCount uses this session's token.
                        val sessionId = session.token

                        // saveCount is a StateFlow, so it emits its current value at once, which
                        // gives the initial fetch. mapLatest cancels an in-flight request when a
                        // newer count arrives.
                        saveCount
                            .mapLatest {
                                val miraUserData = miraApi.getUserData(sessionId)
                                val apiUserData = miraUserData.response.data

                                // Any response data other than FilledData is treated as
                                // emptyUserData rather than as an error.
                                if (apiUserData is FilledData) apiUserData.user else emptyUserData
                            }
                            .map { userData ->
                                User(
                                    firstName = session.firstname,
                                    lastName = session.lastname,
                                    nickname = userData.nickname,
                                    email = session.email,
                                    gender = session.gender,
                                    birthDate = session.birthdate?.let { dateUtils.toLocalDate2(date = it) },
                                    avatarColor = userData.avatarId,
                                    imageUrl =
                                        userData.profileImage?.let {
                                            // The stored image reference becomes an
                                            // original-profile URL with a JPEG format query
                                            // appended. A null profileImage leaves imageUrl null.
                                            Image(url = it, profile = ImageProfile.ORIGINAL)
                                                .buildUrl() + "?format=image/jpeg"
                                        }

                                )
                            }

                    } else flowOf(EMPTY)
                )
            }
            .distinctUntilChanged()
            .onEach { user ->
                vPaasProfileManager.updateProfile(
                    VPaasUserUpdate(
                        firstName = user.firstName,
                        lastName = user.lastName,
                        displayName = user.nickname,
                        age = user.birthDate?.let { dateUtils.getAge(birthDate = it) },
                        imageUrl = user.imageUrl
                    )
                )
            }
            .shareReplayLatest(SharingStarted.Eagerly)

    override fun observeLastUpdate(): Flow<Long> = vPaasProfileManager.observeDiamondBalance()

    override fun refresh() {
        // Incrementing, rather than setting a fixed value, guarantees the StateFlow sees a new
        // value and triggers a refetch.
        saveCount.update { get -> get + 1 }
    }

    override fun observeExpiry(): Flow<Long> =
        vPaasProfileManager.observeBalance()


    override suspend fun updateSettings(
        token: String,
        settings: UserSettings
    ) {
        // On failure, the exception is translated to a UserSettingsError and rethrown, so the
        // increment at the end of the method is skipped.
        try {
            miraApi.saveUserData(
                data = UserData(
                    nickname = settings.nickname,
                    avatarId = settings.avatarId,
                    profileImage = settings.profileImage
                ),
                token = token
            )
        } catch (e: Exception) {
            var error = UserSettingsError.UNKNOWN

            if (e is ClientRequestException) {
                // This branch handles only ClientRequestException, Ktor's exception for 4xx
                // responses. Every other exception keeps UNKNOWN.
                val body = e.response.bodyAsText(Charsets.UTF_8)
                try {
                    // ignoreUnknownKeys allows an error body with extra fields to still parse.
                    val json = Json { ignoreUnknownKeys = true }
                    // Only the code of the first listed error is considered.
                    val errorCode =
                        json.decodeFromString<ApiSaveUserError>(body).errors.firstOrNull()?.code.orEmpty()

                    // A code that matches no enum entry falls back to UNKNOWN.
                    error = UserSettingsError.values().firstOrNull {
                        it.errorCode == errorCode
                    } ?: UserSettingsError.UNKNOWN

                } catch (e: Exception) {
                    // An unparsable body is only logged, and the error stays UNKNOWN.
                    Timber.e(e)
                }
            }

            // The original exception is kept as the cause.
            throw SavingUserException(error, e)
        }

        // This line is reached only when saveUserData returned without throwing, so the refetch
        // reflects the saved settings.
        saveCount.update { get -> get + 1 }
    }

    /**
     * Every caller receives the same shared instance rather than a new upstream collection.
     */
    override fun sessionEvents(): SharedFlow<User> = userFlow
}
