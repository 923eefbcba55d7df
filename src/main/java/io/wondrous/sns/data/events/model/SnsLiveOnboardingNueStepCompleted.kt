/*
 * Event payload holding two required strings, an onboarding name and a state, passed to the
 * superclass with the companion's schema.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsLiveOnboardingNueStepCompleted(
    @SerializedName("onboarding")
    private val onboarding: String,
    @SerializedName("state")
    private val state: String
) : TmgEventBody(liveOnboardingNueStepCompletedSchema) {

    companion object {
        @JvmField
        val liveOnboardingNueStepCompletedSchema = TmgEventSchema("s_mobile_tmglive_live_onboarding_step_completed", 1)
    }
}
