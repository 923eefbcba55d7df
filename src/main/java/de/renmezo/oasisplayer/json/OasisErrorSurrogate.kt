/*
 * Describes an error as JSON named OasisError, with nullable type, code, message, raw payload, and
 * a cause handled by ThrowableSerializer.
 */
package de.renmezo.oasisplayer.json

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Keep
@Serializable
@SerialName("OasisError")
data class OasisErrorSurrogate(
  val type: String?,
  val code: String?,
  val message: String?,
  @Serializable(with = ThrowableSerializer::class)
  val cause: Throwable?,
  val payload: JsonElement?
)
