package io.wondrous.sns.data.events.model

import serialization.SchemaField
import java.util.UUID

/**
 * id defaults to a fresh random UUID per instance. correlationInfo is a var, so it can be set
 * after construction; otherwise it stays null.
 */
data class SnsEventScreenView(
    @SchemaField("id")
    private val id: UUID = UUID.randomUUID(),
    @SchemaField("name")
    private val name: String,
    @SchemaField("type")
    private val type: String,
    @SchemaField("transition_type")
    private val transitionType: String?,
    @SchemaField("transition_source")
    private val transitionSource: String?,
    @SchemaField("previous_id")
    private val previousId: String?,
    @SchemaField("previous_name")
    private val previousName: String?,
    @SchemaField("previous_type")
    private val previousType: String?,
    @SchemaField("correlation")
    private var correlationInfo: SnsEventCorrelationInfo? = null
) : TmgEventBody(screenViewSchema) {

    companion object {
        /**
         * The schema is deprecated, but this class still reports through it.
         */
        @Deprecated("Deprecated event schema")
        @JvmField
        val screenViewSchema =
            TmgEventSchema(
                "s_tmg_mobile_screen_view",
                1
            )
    }
}
