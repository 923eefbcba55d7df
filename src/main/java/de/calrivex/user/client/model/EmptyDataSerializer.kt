/*
 * Handles user data responses that carry no data. On write it opens and closes a collection of
 * zero elements using the FilledData descriptor; on read it takes nothing from the decoder and
 * returns the EmptyData object.
 */
package de.calrivex.user.client.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class EmptyDataSerializer private constructor() : KSerializer<ApiUserDataResponse.Response.Data.EmptyData> {

    companion object {
        /**
         * One shared instance; the constructor is private, so callers use this one.
         */
        val instance = EmptyDataSerializer()
    }

    /**
     * Reports the descriptor of the parent Data type rather than one of its own.
     */
    override val descriptor: SerialDescriptor
        get() = ApiUserDataResponse.Response.Data.serializer().descriptor

    // Empty data is written as an empty collection
    override fun serialize(encoder: Encoder, value: ApiUserDataResponse.Response.Data.EmptyData) {
        val filledDescriptor = ApiUserDataResponse.Response.Data.FilledData.serializer().descriptor
        // The size hint is 0 and the structure is ended right away, so no elements are written
        // between its start and end.
        encoder.beginCollection(filledDescriptor, 0)
            .endStructure(filledDescriptor)
    }

    override fun deserialize(decoder: Decoder): ApiUserDataResponse.Response.Data.EmptyData {
        return ApiUserDataResponse.Response.Data.EmptyData
    }

}
