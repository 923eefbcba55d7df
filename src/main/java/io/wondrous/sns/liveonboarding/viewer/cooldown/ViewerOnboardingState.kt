package io.wondrous.sns.liveonboarding.viewer.cooldown

/**
 * Where the viewer's first-gift onboarding stands: not started, counting watch time (INIT, or a
 * visit that completed it), paused (for the time left, by an earlier visit, or while no screen
 * watches), completed, or finished for good.
 */
enum class ViewerOnboardingState {
    NOT_STARTED,
    INIT,
    VISIT_COMPLETE,
    PAUSED,
    PAUSED_FOR_TIME,
    PAUSED_PREVIOUS_EVENT,
    COMPLETED,
    FINISHED
}
