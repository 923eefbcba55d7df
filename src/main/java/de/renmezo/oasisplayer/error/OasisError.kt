/*
 * Defines the player's error: an Exception carrying a category, an optional code and a message,
 * serialized through OasisErrorSerializer.
 */
package de.renmezo.oasisplayer.error

import androidx.annotation.Keep
import de.renmezo.oasisplayer.json.OasisErrorSerializer
import kotlinx.serialization.Serializable

@Keep
@Serializable(with = OasisErrorSerializer::class)
open class OasisError @JvmOverloads constructor(
    val type: OasisErrorType,
    @Suppress("unused") val code: String? = null,
    message: String? = null,
    cause: Throwable? = null) : Exception(message, cause) {

    companion object {
        const val serialVersionUID = -3387516993124229948L
    }

    /**
     * Copies the text of a predefined OasisErrorMessage and leaves code null.
     */
    constructor(type: OasisErrorType, message: OasisErrorMessage, cause: Throwable? = null) : this(type, null, message.message, cause)

    /**
     * Never null: falls back to a fixed placeholder when no message was given.
     */
    override val message: String
        get() = super.message ?: "No message provided"

    /**
     * With no code and no cause, this gives OasisError(type = INTERNAL, message = "..."), and
     * subclasses show their own simple name.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}(" +
            "type = $type," +
            (code?.let { " code = $it," } ?: "") +
            " message = \"$message\"" +
            (cause?.let { ", cause = $it" } ?: "") +
            ")"
    }

}
