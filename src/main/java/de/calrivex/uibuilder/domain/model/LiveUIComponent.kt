/*
 * Closed hierarchy of live UI component variants, so a `when` over it can be exhaustive without an
 * else branch. Show and stream-lane variants carry a publish state and an optional tracking id,
 * while the Section variants carry a display name, an optional tracking id and, for interaction
 * and talent, a tag.
 */
package de.calrivex.uibuilder.domain.model

sealed class LiveUIComponent {
    /**
     * Singleton with no data, usable where no other variant applies.
     */
    object UnknownUIComponent : LiveUIComponent()

    data class ShowUIComponent(
        val interactionContext: String,
        val showId: String,
        val interactionBackgroundColors: List<String>,
        val themeId: String?,
        val displayName: String,
        val isShowActive: Boolean,
        val publishType: PublishType,
        val tmgId: String?,
        val isStreamable: Boolean,
        val trackingId: String?,
    ) : LiveUIComponent()

    data class StreamLaneUIComponent(
        val id: String,
        val displayName: String,
        val tmgIds: List<String>,
        val publishType: PublishType,
        val trackingId: String?,
    ) : LiveUIComponent()

    /**
     * Nested sealed group, so one `is Section` check matches all three section variants.
     */
    sealed class Section : LiveUIComponent() {
        data class InteractionUIComponent(
            val displayName: String,
            val tag: String,
            val trackingId: String?,
        ) : Section()

        data class TalentUIComponent(
            val displayName: String,
            val tag: String,
            val trackingId: String?,
        ) : Section()

        data class StreamerUIComponent(
            val displayName: String,
            val trackingId: String?,
        ) : Section()
    }
}
