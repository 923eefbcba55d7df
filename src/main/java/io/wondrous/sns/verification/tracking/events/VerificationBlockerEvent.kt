/*
 * Defines the JSON bodies for verification-blocker events under one schema name at version 1; each
 * subtype fixes its event_action, and every instance carries the verification_blocker category.
 */
package io.wondrous.sns.verification.tracking.events

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.events.model.TmgEventBody
import io.wondrous.sns.data.events.model.TmgEventSchema

sealed class VerificationBlockerEvent(
    @SerializedName("event_action")
    private val action: String
) : TmgEventBody(TmgEventSchema(
    "s_mobile_tmg_verification_blocker",
    1
)) {

    @SerializedName("event_category")
    private val category = "verification_blocker"

    data class Displayed(
        @SerializedName("event_source")
        private val source: String? = null
    ) : VerificationBlockerEvent("shown")

    /**
     * A singleton, since a tap has no fields of its own.
     */
    object Clicked : VerificationBlockerEvent("verify_tapped")
}
