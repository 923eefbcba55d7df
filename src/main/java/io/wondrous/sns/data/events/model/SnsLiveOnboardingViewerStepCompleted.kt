package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * Sends a step field instead of state, unlike the Nue and streamer variants.
 */
data class SnsLiveOnboardingViewerStepCompleted(
    @SchemaField("onboarding")
    private val onboarding: String,
    @SchemaField("step")
    private val step: String
) : TmgEventBody(liveOnboardingViewerStepCompletedSchema) {

    companion object {
        @JvmField
        val liveOnboardingViewerStepCompletedSchema = TmgEventSchema("s_tmg_onboarding_viewer_step_completed", 1)
    }
}
