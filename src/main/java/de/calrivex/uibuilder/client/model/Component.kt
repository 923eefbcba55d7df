/*
 * Models the UI builder's component kinds as a sealed hierarchy of immutable data classes, so a
 * `when` over Component can cover every kind exhaustively. Each subclass has its own generated
 * serializer for its fields. In every subclass displayName has no default, so input lacking it
 * fails to decode, while all other fields fall back to their defaults.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable UI builder component, deserialized through the custom [ComponentSerializer].
 */
@Serializable(with = ComponentSerializer::class)
sealed class Component {
    /**
     * JSON keys "context" and "showsEpg" fill interactionContext and isStreamable; an absent
     * publishStatus decodes as PUBLISHED.
     */
    @Serializable
    data class ShowComponent(
        @SerialName("type")
        val type: ComponentType? = null,
        @SerialName("context")
        val interactionContext: String? = null,
        val showId: String? = null,
        val interactionBackgroundColors: String? = null,
        val themeId: String? = null,
        val displayName: String,
        val isShowActive: Boolean = false,
        val publishStatus: PublishStatus = PublishStatus.PUBLISHED,
        val tmgId: String? = null,
        @SerialName("showsEpg")
        val isStreamable: Boolean = false,
        val trackingId: String? = null,
    ) : Component()

    @Serializable
    data class StreamsLaneComponent(
        val displayName: String,
        val type: ComponentType? = null,
        @SerialName("id")
        val id: String? = null,
        val tmgIds: String? = null,
        val publishStatus: PublishStatus = PublishStatus.PUBLISHED,
        val trackingId: String? = null,
    ) : Component()

    /**
     * Its fields match TalentSectionComponent exactly, so the two differ only in which subclass
     * the serializer builds.
     */
    @Serializable
    data class InteractionSectionComponent(
        val displayName: String,
        @SerialName("type")
        val type: ComponentType? = null,
        val tag: String? = null,
        val trackingId: String? = null,
    ) : Component()

    @Serializable
    data class TalentSectionComponent(
        val displayName: String,
        @SerialName("type")
        val type: ComponentType? = null,
        val tag: String? = null,
        val trackingId: String? = null,
    ) : Component()

    @Serializable
    data class StreamerSectionComponent(
        val displayName: String,
        @SerialName("type")
        val type: ComponentType? = null,
        val trackingId: String? = null,
    ) : Component()
}
