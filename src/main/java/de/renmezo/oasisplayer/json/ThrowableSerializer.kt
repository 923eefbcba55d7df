/*
 * Converts a Throwable to and from JSON through ThrowableSurrogate, keeping only message and
 * cause; nested causes recurse through this serializer.
 */
package de.renmezo.oasisplayer.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ThrowableSerializer : KSerializer<Throwable> {
  override val descriptor: SerialDescriptor = ThrowableSurrogate.serializer().descriptor

  override fun deserialize(decoder: Decoder): Throwable {
    val surrogate = decoder.decodeSerializableValue(ThrowableSurrogate.serializer())
    // Decoding always yields a plain Throwable, so the original exception class and stack trace
    // are not restored.
    return Throwable(surrogate.message, surrogate.cause)
  }

  override fun serialize(encoder: Encoder, value: Throwable) {
    val surrogate = ThrowableSurrogate(value.message, value.cause)
    encoder.encodeSerializableValue(ThrowableSurrogate.serializer(), surrogate)
  }
}
