/*
 * Drives the onboarding screen by registering one flow per view state type: authorization status,
 * video-app dialog info with country location, a loading flag, app update data, the video app for
 * the detected country, and the draft and staging indicators. Most of these flows come from use
 * cases and the configuration provider. The loading and app update states come from two private
 * shared flows that only this class's public methods write to. UI callbacks go through runCommand,
 * which either feeds those flows, calls a video-app use case, or publishes a one-off event.
 */
package de.calrivex.onboarding.ui

import com.google.android.play.core.appupdate.AppUpdateInfo
import de.calrivex.authorization.domain.model.AuthorizationStatus
import de.calrivex.authorization.domain.usecase.QueryAuthorizationStatus
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.ui.model.ConfigurationIndicatorsViewState
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.utils.createStateSharedFlow
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.VideoApp
import de.calrivex.videoapps.mapper.VideoAppsMapper
import de.calrivex.videoapps.usecase.QueryVideoAppsDialog
import de.calrivex.videoapps.usecase.RequestVideoAppsDialog
import de.calrivex.videoapps.usecase.VideoAppsDialogShown
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class OnboardingViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    queryAuthorizationStatus: QueryAuthorizationStatus,
    queryCountryLocation: QueryCountryLocation,
    queryVideoAppsDialog: QueryVideoAppsDialog,
    queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
    videoAppsDialogShownCommand: VideoAppsDialogShown,
    requestVideoAppsDialog: RequestVideoAppsDialog,
    configurationProvider: ConfigurationProvider,
    videoAppsMapper: VideoAppsMapper
) : BaseViewModel<OnboardingViewState, OnboardingViewEvent>(backgroundDispatcher) {
    /**
     * Kept as fields, unlike the authorization, country and configuration dependencies, which are
     * only captured by the flow factories in init.
     */
    internal val queryVideoAppsDialog = queryVideoAppsDialog
    internal val queryNetworkConnectivityStatus = queryNetworkConnectivityStatus
    internal val videoAppsDialogShown = videoAppsDialogShownCommand
    internal val requestVideoAppsDialog = requestVideoAppsDialog
    internal val videoAppsMapper = videoAppsMapper
    /**
     * Only loginClick writes here, and only the Loading(Async.Loading) value.
     */
    private val loadingState = createStateSharedFlow<OnboardingViewState.Loading>()
    /**
     * forceAppUpdate writes an available update with its info and appUpdateFinished writes a
     * finished one; the AppUpdate query maps each value into view state.
     */
    private val appUpdateFlow = createStateSharedFlow<AppUpdateData>()

    init {
        // Suspends until an app update state without a pending update arrives
        runCommand {
            // Values from forceAppUpdate fail the predicate and are skipped; the first value from
            // appUpdateFinished ends the wait.
            appUpdateFlow.first { it.isAvailable.not() }
        }

        registerQuery(
            viewStateClass = OnboardingViewState.UserAuthorizationState::class,
            flowFactory = {
                queryAuthorizationStatus().map {
                    // Every status other than Authorized becomes Success(false); there is no
                    // loading phase for this state.
                    OnboardingViewState.UserAuthorizationState(Async.Success(it is AuthorizationStatus.Authorized))
                }
            },
        )
        // combine emits nothing until both sources have emitted, so onStart emits Loading first to
        // give the screen a state meanwhile. Any non-null dialog info becomes true in
        // VideoAppsInfo.
        registerQuery(
            viewStateClass = OnboardingViewState.LearnMore::class,
            flowFactory = {
                combine(
                    queryVideoAppsDialog(),
                    queryCountryLocation.invoke(),
                ) { info, location ->
                    OnboardingViewState.LearnMore(Async.Success(VideoAppsInfo(info != null, location)))
                }
                    .onStart { emit(OnboardingViewState.LearnMore(Async.Loading)) }
            }
        )
        registerQuery(
            viewStateClass = OnboardingViewState.Loading::class,
            flowFactory = { loadingState }
        )
        registerQuery(
            viewStateClass = OnboardingViewState.AppUpdate::class,
            flowFactory = { appUpdateFlow.map { OnboardingViewState.AppUpdate(it) } }
        )
        // Calls the same country location query again, separately from LearnMore, and maps each
        // location to a video app.
        registerQuery(
            viewStateClass = OnboardingViewState.VideoAppState::class,
            flowFactory = {
                queryCountryLocation.invoke()
                    .map { OnboardingViewState.VideoAppState(videoAppsMapper.mapVideoApp(it)) }
            }
        )
        // The lambda takes draft first and staging second, following the combine order; each value
        // is passed by name to its matching indicator flag.
        registerQuery(
            viewStateClass = OnboardingViewState.ConfigurationIndicators::class,
            flowFactory = {
                combine(
                    configurationProvider.showDraftContent,
                    configurationProvider.showStagingIndicator,
                ) { showDraftContent: Boolean, showStagingIndicator: Boolean ->
                    OnboardingViewState.ConfigurationIndicators(
                        ConfigurationIndicatorsViewState(
                            isStagingIndicatorVisible = showStagingIndicator,
                            isDraftIndicatorVisible = showDraftContent
                        )
                    )
                }
            }
        )
    }

    fun appUpdateFinished() {
        runCommand { appUpdateFlow.emit(AppUpdateData(isAvailable = false)) }
    }

    fun forceAppUpdate(appUpdateInfo: AppUpdateInfo) {
        runCommand {
            appUpdateFlow.emit(
                AppUpdateData(
                    isAvailable = true,
                    info = appUpdateInfo,
                )
            )
        }
    }

    fun loginClick() {
        runCommand {
            // Reads only the first value that observeConnectivity emits. Loading is set before
            // StartAuthorization is published; the offline path leaves the loading state
            // unchanged.
            if (queryNetworkConnectivityStatus.observeConnectivity().first()) {
                loadingState.tryEmit(OnboardingViewState.Loading(Async.Loading))
                publishEvent(OnboardingViewEvent.StartAuthorization)
            } else {
                publishEvent(OnboardingViewEvent.NoInternetConnection)
            }
        }
    }

    /**
     * Publishes the event only; the loading state set in loginClick is not reset here.
     */
    fun loginFailed() {
        runCommand {
            publishEvent(OnboardingViewEvent.LoginFailed)
        }
    }

    fun requestVideoAppDialog(videoApp: VideoApp) {
        runCommand {
            // Always wraps the app as a non-streamable show.
            requestVideoAppsDialog(ShowDeepLinkInfo.NonStreamableShow(videoApp))
        }
    }

    fun videoAppsDialogShown() {
        runCommand {
            // This call goes to the videoAppsDialogShown property, the use case, not to this
            // method of the same name.
            videoAppsDialogShown.invoke()
        }
    }

}
