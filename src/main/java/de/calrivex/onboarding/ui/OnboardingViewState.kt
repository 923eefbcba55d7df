/*
 * Each subtype is a separate slice of screen state that the activity collects through its own
 * flow, chosen by class; the defaults here define what counts as empty.
 */
package de.calrivex.onboarding.ui

import de.calrivex.configuration.ui.model.ConfigurationIndicatorsViewState
import de.calrivex.core.viewstate.Async
import de.calrivex.videoapps.domain.model.VideoApp

internal sealed class OnboardingViewState {
    data class Loading(
        val ignore: Async<Unit>
    ) : OnboardingViewState()

    data class AppUpdate(val data: AppUpdateData) : OnboardingViewState()

    data class UserAuthorizationState(
        val isLoggedIn: Async<Boolean> = Async.Uninitialized
    ) : OnboardingViewState()

    data class VideoAppState(
        val videoApp: VideoApp? = null
    ) : OnboardingViewState()

    data class LearnMore(
        val videoAppsInfo: Async<VideoAppsInfo>
    ) : OnboardingViewState()

    data class ConfigurationIndicators(
        val value: ConfigurationIndicatorsViewState = ConfigurationIndicatorsViewState.hidden
    ) : OnboardingViewState()
}
