/*
 * Holds a throwable's message and cause under the serial name Throwable, with the cause recursing
 * through ThrowableSerializer.
 */
package de.renmezo.oasisplayer.json

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
@SerialName("Throwable")
data class ThrowableSurrogate(
  val message: String?,
  @Serializable(with = ThrowableSerializer::class)
  val cause: Throwable?
)
