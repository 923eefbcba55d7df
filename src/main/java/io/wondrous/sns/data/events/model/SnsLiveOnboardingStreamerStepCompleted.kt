package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * Same shape as the Nue variant; only the schema name tells them apart.
 */
data class SnsLiveOnboardingStreamerStepCompleted(
    @SchemaField("onboarding")
    private val onboarding: String,
    @SchemaField("state")
    private val state: String
) : TmgEventBody(liveOnboardingStreamerStepCompletedSchema) {

    companion object {
        @JvmField
        val liveOnboardingStreamerStepCompletedSchema = TmgEventSchema("s_mobile_tmglive_streamer_onboarding_step_completed", 1)
    }
}
