/*
 * Serializes a LocalDateTime as one Long of epoch seconds. Both directions convert through the
 * system default time zone of the running process.
 */
package de.calrivex.core.utils

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateTimeSerializer : KSerializer<LocalDateTime> {
    /**
     * Builds a fresh descriptor with no elements on every access.
     */
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.calrivex.core.utils.DateTimeSerializer")

    override fun serialize(
        output: Encoder,
        obj: LocalDateTime,
    ) {
        // Sub-second precision is lost. A reader in another time zone gets a shifted wall-clock
        // value.
        output.encodeLong(obj.toInstant(TimeZone.currentSystemDefault()).epochSeconds)
    }

    override fun deserialize(input: Decoder): LocalDateTime =
        Instant.fromEpochSeconds(input.decodeLong())
            .toLocalDateTime(TimeZone.currentSystemDefault())
}
