/*
 * Event payload for a viewer onboarding step: an onboarding name and a step string, where the
 * sibling variants carry a state instead.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsLiveOnboardingViewerStepCompleted(
    @SerializedName("onboarding")
    private val onboarding: String,
    @SerializedName("step")
    private val step: String
) : TmgEventBody(liveOnboardingViewerStepCompletedSchema) {

    companion object {
        @JvmField
        val liveOnboardingViewerStepCompletedSchema = TmgEventSchema("s_tmg_onboarding_viewer_step_completed", 1)
    }
}
