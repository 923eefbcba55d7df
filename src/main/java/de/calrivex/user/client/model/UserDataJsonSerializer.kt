/*
 * Picks how to decode a user data response's data field by looking at the shape of its JSON before
 * decoding. JSON arrays go to EmptyDataSerializer; every other element goes to the FilledData
 * serializer.
 */
package de.calrivex.user.client.model

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement

internal class UserDataJsonSerializer: JsonContentPolymorphicSerializer<ApiUserDataResponse.Response.Data>(ApiUserDataResponse.Response.Data::class) {

    companion object {
        val instance = UserDataJsonSerializer()
    }
    /**
     * For example, an empty array yields EmptyData, while an object is decoded as FilledData,
     * fields and all.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out ApiUserDataResponse.Response.Data> {
        // An array means there is no user data; anything else is filled data
        if(element is JsonArray) {
            return EmptyDataSerializer.instance
        }

        return ApiUserDataResponse.Response.Data.FilledData.serializer()
    }
}
