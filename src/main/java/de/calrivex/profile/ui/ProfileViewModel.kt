/*
 * Feeds a profile screen with state and one-off events. In init, each of five query factories is
 * handed to the base class's registerQuery together with the ProfileViewState subtype it produces,
 * turning use-case flows into screen state. The suspend methods pass saves, logout, configuration
 * changes and permission bookkeeping to injected use cases. The user query is combined with a
 * private saving flag, so saveUser can hold that query in a loading state while a save runs. The
 * outcome of a save reaches the screen as a ProfileViewEvent, not as state.
 */
package de.calrivex.profile.ui

import android.graphics.BitmapFactory
import android.net.Uri
import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.domain.usecase.QueryAppSettings
import de.calrivex.appsettings.domain.usecase.SaveAppSettings
import de.calrivex.authorization.domain.usecase.LogOut
import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.configuration.domain.usecase.QueryConfiguration
import de.calrivex.configuration.domain.usecase.SaveConfiguration
import de.calrivex.configuration.domain.usecase.SetConfigurationMenuUnlocked
import de.calrivex.core.utils.base64encoding.Base64Encoder
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.countrydetection.domain.model.DEFAULT_LOCATION
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.permissions.domain.usecase.PermissionRequested
import de.calrivex.permissions.domain.usecase.QueryWasPermissionRequested
import de.calrivex.profile.ui.viewstate.ProfileViewEvent
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.profile.ui.viewstate.UserDataModel
import de.calrivex.user.domain.exceptions.SavingUserException
import de.calrivex.user.domain.model.EMPTY
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.domain.usecase.QueryUserCreditBalance
import de.calrivex.user.domain.usecase.QueryUserDiamondBalance
import de.calrivex.user.domain.usecase.SaveUserData
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import timber.log.Timber

internal class ProfileViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    queryUser: QueryUser,
    queryCountryLocation: QueryCountryLocation,
    queryConfiguration: QueryConfiguration,
    queryAppSettings: QueryAppSettings,
    queryUserDiamondBalance: QueryUserDiamondBalance,
    queryUserCreditBalance: QueryUserCreditBalance,
    queryWasPermissionRequested: QueryWasPermissionRequested,
    queryLiveInteractionData: QueryLiveInteractionData,
    logOutCommand: LogOut,
    saveUserData: SaveUserData,
    saveConfigurationCommand: SaveConfiguration,
    setConfigurationMenuUnlockedCommand: SetConfigurationMenuUnlocked,
    saveAppSettings: SaveAppSettings,
    private val base64Encoder: Base64Encoder,
    private val dateUtils: DateUtils,
    private val permissionRequested: PermissionRequested,
    liveInteractionBarViewStateMapper: LiveInteractionBarViewStateMapper,
) : BaseViewModel<ProfileViewState, ProfileViewEvent>(backgroundDispatcher) {
    /**
     * Constructor parameters not declared as val are kept in these fields so the command methods
     * can call them. The query use cases are only used inside init and need no field.
     */
    private val logOut: LogOut = logOutCommand
    private val saveUser: SaveUserData = saveUserData
    private val saveConfiguration: SaveConfiguration = saveConfigurationCommand
    private val setConfigurationMenuUnlocked: SetConfigurationMenuUnlocked =
        setConfigurationMenuUnlockedCommand
    /**
     * The initializer reads the constructor parameter of the same name, which shadows the property
     * inside initializers, so this is not a self-reference.
     */
    private val saveAppSettings: SaveAppSettings = saveAppSettings

    // True while user data is being saved; the user data query then reports loading.
    private val isSaving: MutableStateFlow<Boolean> = MutableStateFlow(false)

    init {
        // combine emits only after each of its four flows has emitted at least once. onStart
        // supplies Loading before that, so the screen has a user state straight away.
        registerQuery(ProfileViewState.UserData::class, {
            combine(
                queryUser.observeUser(),
                queryUserDiamondBalance(),
                queryUserCreditBalance(),
                isSaving,
            ) { user, diamondBalance, creditBalance, isSaving ->
                if (isSaving) {
                    // The saving flag overrides all other inputs: while it is true, fresh user or
                    // balance values still yield Loading.
                    ProfileViewState.UserData(Async.Loading)
                } else {
                    // The user is compared by equality with the EMPTY sentinel. A match is
                    // reported as a Fail rather than as a Success with blank fields.
                    if (user == EMPTY) {
                        ProfileViewState.UserData(
                            Async.Fail(
                                IllegalStateException(
                                    "User data is not available",
                                ),
                            ),
                        )
                    } else {
                        val nickname =
                            user.nickname
                        val firstName =
                            user.firstName
                        val email = user.email
                        // A missing birth date counts as not adult. The boundary is inclusive: an
                        // age of 18 gives true and 17 gives false.
                        val isAdult = user.birthDate?.let {
                            dateUtils.getAge(it) >= 18
                        } ?: false
                        val avatarColor = user.avatarColor
                        // The picture is fetched and decoded again on every emission of the
                        // combined flow, so a change in either balance downloads it again. Only
                        // IOException is caught. On such a failure backgroundBitmap stays null
                        // while imageUrl is still passed through. BitmapFactory.decodeStream can
                        // also return null for bytes it cannot decode.
                        val userPicture = user.imageUrl?.let { imageUrl ->
                            try {
                                URL(imageUrl).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                            } catch (e: IOException) {
                                val message = "Failed to generate bitmap from URL. Cause: $e"
                                Timber.w(message)
                                null
                            }
                        }
                        ProfileViewState.UserData(
                            Async.Success(
                                UserDataModel(
                                    nickname = nickname,
                                    name = firstName,
                                    email = email,
                                    isAdult = isAdult,
                                    avatarColor = avatarColor,
                                    diamondBalance = diamondBalance,
                                    creditBalance = creditBalance,
                                    imageUrl = user.imageUrl,
                                    backgroundBitmap = userPicture,
                                ),
                            ),
                        )
                    }
                }
            }
                .onStart { emit(ProfileViewState.UserData(Async.Loading)) }
        })

        // The default location is emitted first, so the screen has a country code before the
        // location query produces one.
        registerQuery(ProfileViewState.CountryLocationData::class, {
            queryCountryLocation()
                .map { location -> ProfileViewState.CountryLocationData(location.getCountryCode()) }
                .onStart { emit(ProfileViewState.CountryLocationData(DEFAULT_LOCATION.getCountryCode())) }
        })

        // There is no onStart here, so no ConfigurationData state exists until the configuration
        // flow first emits.
        registerQuery(ProfileViewState.ConfigurationData::class, {
            queryConfiguration()
                .map { configurableData -> ProfileViewState.ConfigurationData(configurableData) }
        })

        // The state is rebuilt whenever the settings or any of the three per-permission requested
        // flags change. Nothing is emitted until all four flows have produced a value.
        registerQuery(ProfileViewState.AppSettings::class, {
            combine(
                queryAppSettings.query,
                queryWasPermissionRequested.execute(AppPermission.CAMERA),
                queryWasPermissionRequested.execute(AppPermission.GALLERY),
                queryWasPermissionRequested.execute(AppPermission.NOTIFICATIONS),
            ) { settings, cameraPermissionRequested, galleryPermissionRequested, notificationPermissionRequested ->
                ProfileViewState.AppSettings(
                    showNotifications = settings.pushNotificationsEnabled,
                    cameraPermissionRequested = cameraPermissionRequested,
                    galleryPermissionRequested = galleryPermissionRequested,
                    notificationsPermissionRequested = notificationPermissionRequested,
                )
            }
        })

        // A null interaction result is kept as LiveVoting(null) rather than filtered out, so the
        // screen can clear a bar it showed before.
        registerQuery(ProfileViewState.LiveVoting::class, {
            queryLiveInteractionData().map { data ->
                ProfileViewState.LiveVoting(data?.let { liveInteractionBarViewStateMapper.map(it) })
            }
        })
    }

    /**
     * Delegates directly to the LogOut use case. Any failure it throws reaches the caller.
     */
    public suspend fun logOut() {
        logOut.invoke()
    }

    /**
     * The flag is raised before the save starts, so the user query shows Loading for the whole
     * operation. It is lowered on success and on SavingUserException.
     */
    public suspend fun saveUser(userName: String, avatarUri: Uri?) {
        try {
            isSaving.emit(true)
            // With a single UserSettings argument, this call resolves to the saveUser property's
            // invoke operator, not to a recursive call of this method. The avatar is
            // Base64-encoded only when a Uri is given, and avatarId is always sent as null.
            saveUser(
                UserSettings(
                    nickname = userName,
                    avatarId = null,
                    profileImage = avatarUri?.let(base64Encoder::encodeToBase64),
                ),
            )
            // On success the event is published before the flag is lowered, so the screen gets the
            // success event before the user query leaves Loading.
            publishEvent(ProfileViewEvent.SavingSuccess)
            isSaving.emit(false)
        } catch (exception: SavingUserException) {
            // On failure the flag is lowered first, so the user query returns to data before the
            // error event arrives.
            isSaving.emit(false)
            publishEvent(ProfileViewEvent.SavingError(exception.error))
        }
    }

    /**
     * Stores the whole ConfigurableData object. The ConfigurationData query then reflects whatever
     * that flow emits next.
     */
    public suspend fun saveConfiguration(configurableData: ConfigurableData) {
        saveConfiguration.invoke(configurableData)
    }

    public suspend fun setConfigurationMenuUnlocked() {
        setConfigurationMenuUnlocked.invoke()
    }

    public suspend fun setPushNotificationsEnabled(enabled: Boolean) {
        // The settings are rebuilt from this single flag and passed to the saving use case.
        saveAppSettings(AppSettings(enabled))
    }

    /**
     * Called once the permission dialog has been shown for the given permission, so the permission
     * is recorded as requested.
     */
    public suspend fun onPermissionDialogShown(permission: AppPermission) {
        permissionRequested.execute(permission)
    }
}
