/*
 * Event payload for a screen view: the current screen's id, name and type, how it was reached, the
 * previous screen's id, name and type, and optional correlation data. It is sent with the schema
 * held in the companion object.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * id defaults to a fresh random UUID. Because this is a data class, two instances built from
 * otherwise equal arguments are unequal unless the same id is passed.
 */
data class SnsEventScreenView(
    @SerializedName("id")
    private val id: UUID = UUID.randomUUID(),
    @SerializedName("name")
    private val name: String,
    @SerializedName("type")
    private val type: String,
    @SerializedName("transition_type")
    private val transitionType: String?,
    @SerializedName("transition_source")
    private val transitionSource: String?,
    @SerializedName("previous_id")
    private val previousId: String?,
    @SerializedName("previous_name")
    private val previousName: String?,
    @SerializedName("previous_type")
    private val previousType: String?,
    @SerializedName("correlation")
    private var correlationInfo: SnsEventCorrelationInfo? = null
) : TmgEventBody(screenViewSchema) {

    companion object {
        @Deprecated("Deprecated event schema")
        @JvmField
        val screenViewSchema =
            TmgEventSchema(
                "s_tmg_mobile_screen_view",
                1
            )
    }
}
