/*
 * One-off signals from the view model, which the activity turns into actions or snackbars.
 */
package de.calrivex.onboarding.ui

internal sealed class OnboardingViewEvent {
    object LoginFailed : OnboardingViewEvent()
    object StartAuthorization : OnboardingViewEvent()
    object NoInternetConnection : OnboardingViewEvent()
}
