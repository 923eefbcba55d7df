/*
 * Event payload with the same onboarding and state fields as the Nue variant, told apart from it
 * only by the schema string in its companion.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsLiveOnboardingStreamerStepCompleted(
    @SerializedName("onboarding")
    private val onboarding: String,
    @SerializedName("state")
    private val state: String
) : TmgEventBody(liveOnboardingStreamerStepCompletedSchema) {

    companion object {
        @JvmField
        val liveOnboardingStreamerStepCompletedSchema = TmgEventSchema("s_mobile_tmglive_streamer_onboarding_step_completed", 1)
    }
}
