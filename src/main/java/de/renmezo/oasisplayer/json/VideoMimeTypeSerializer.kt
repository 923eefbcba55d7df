/*
 * Writes a VideoMimeType to JSON as a plain string holding its value property rather than the enum
 * constant's name.
 */
package de.renmezo.oasisplayer.json

import de.renmezo.oasisplayer.player_api.VideoMimeType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VideoMimeTypeSerializer : KSerializer<VideoMimeType> {
  /**
   * Reusing the String descriptor makes the field a primitive string in the format.
   */
  override val descriptor: SerialDescriptor = String.serializer().descriptor

  override fun deserialize(decoder: Decoder): VideoMimeType {
    // The string is matched against each constant's value, not its enum name, so the encoded text
    // from serialize decodes back to the same constant.
    val name = decoder.decodeSerializableValue(String.serializer())
    // Unknown values fall back to MP4
    return VideoMimeType.values().firstOrNull { it.value == name } ?: VideoMimeType.MP4
  }

  override fun serialize(encoder: Encoder, value: VideoMimeType) {
    encoder.encodeSerializableValue(String.serializer(), value.value)
  }
}
