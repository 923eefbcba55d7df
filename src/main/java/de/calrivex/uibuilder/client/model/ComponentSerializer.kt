/*
 * Picks a concrete Component serializer from each JSON object's "type" field, so a mixed list of
 * components decodes into the matching subclasses.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ComponentSerializer : JsonContentPolymorphicSerializer<Component>(Component::class) {
    /**
     * A missing, null or unlisted type falls back to ShowComponent; a non-object element, or a
     * type given as an object or array, throws instead of falling back.
     */
    override fun selectDeserializer(element: JsonElement) =
        when(element.jsonObject["type"]?.jsonPrimitive?.content) {
            "liveAppStreamerSection" -> Component.StreamerSectionComponent.serializer()
            "liveAppHomeStreams" -> Component.StreamsLaneComponent.serializer()
            "liveAppTalentSection" -> Component.TalentSectionComponent.serializer()
            "liveAppInteractionSection" -> Component.InteractionSectionComponent.serializer()
            else -> Component.ShowComponent.serializer()
        }
}
