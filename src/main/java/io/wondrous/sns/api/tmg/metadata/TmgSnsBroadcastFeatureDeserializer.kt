package io.wondrous.sns.api.tmg.metadata

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsBroadcastFeature
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsGuestFeature
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsUnknownFeature
import java.lang.reflect.Type

/**
 * Reads a feature of a broadcast's metadata by its "type": the guest and next-guest features into
 * their models, any other into [TmgSnsUnknownFeature] with its raw payload.
 */
class TmgSnsBroadcastFeatureDeserializer : JsonDeserializer<TmgSnsBroadcastFeature> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TmgSnsBroadcastFeature =
        when (json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
            "guest" -> context.deserialize(json, TmgSnsGuestFeature::class.java)
            "nextGuest" -> context.deserialize(json, io.wondrous.sns.api.tmg.metadata.model.TmgSnsNextGuestFeature::class.java)
            else -> context.deserialize(json, TmgSnsUnknownFeature::class.java)
        }
}
