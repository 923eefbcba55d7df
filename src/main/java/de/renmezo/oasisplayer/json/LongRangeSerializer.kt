/*
 * Writes a LongRange as a two-element JSON array of start and inclusive end, and reads such an
 * array back into a range.
 */
package de.renmezo.oasisplayer.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.ranges.LongRange

object LongRangeSerializer : KSerializer<LongRange> {
    override val descriptor = ListSerializer(Long.serializer()).descriptor

    override fun deserialize(decoder: Decoder): LongRange =
        with(decoder.decodeSerializableValue(ListSerializer(Long.serializer()))) {
            // Any list that does not have exactly two numbers, such as [] or [1, 2, 3], becomes
            // LongRange.EMPTY; [5, 10] becomes 5..10.
            if (isNotEmpty() && size == 2) {
                first()..last()
            } else {
                LongRange.EMPTY
            }
        }

    override fun serialize(encoder: Encoder, value: LongRange) =
        encoder.encodeSerializableValue(ListSerializer(Long.serializer()), listOf(value.start, value.endInclusive))
}
