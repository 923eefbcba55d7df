package de.renmezo.eve_core.model

/**
 * Outcome of one request to the interaction server; a failed one may carry the server's error
 * code and message.
 */
data class ApiResult(
    val success: Boolean,
    val code: Int? = null,
    val message: String? = null
)

/**
 * Error payload of a failed JS call ({"code": .., "message": ..}).
 */
class DefaultException(
    @com.fasterxml.jackson.annotation.JsonProperty("code") val code: Int?,
    @com.fasterxml.jackson.annotation.JsonProperty("message") override val message: String?
) : Exception(message)
