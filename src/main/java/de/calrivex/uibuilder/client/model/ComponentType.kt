/*
 * Maps the serialized component-type strings to enum constants when decoding with
 * kotlinx.serialization.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ComponentType {
    /**
     * Only the SerialName strings appear in serialized JSON, so decoding fails on any other
     * string.
     */
    @SerialName("liveAppHomeFormat")
    SHOW,
    @SerialName("liveAppHomeStreams")
    STREAMS,
    @SerialName("liveAppInteractionSection")
    INTERACTION_SECTION,
    @SerialName("liveAppTalentSection")
    TALENT_SECTION,
    @SerialName("liveAppStreamerSection")
    STREAMER_SECTION
}
