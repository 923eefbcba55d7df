package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * Same two fields as the streamer variant; only the schema name separates them.
 */
data class SnsLiveOnboardingNueStepCompleted(
    @SchemaField("onboarding")
    private val onboarding: String,
    @SchemaField("state")
    private val state: String
) : TmgEventBody(liveOnboardingNueStepCompletedSchema) {

    companion object {
        @JvmField
        val liveOnboardingNueStepCompletedSchema = TmgEventSchema("s_mobile_tmglive_live_onboarding_step_completed", 1)
    }
}
