/*
 * Wraps the token string DeveloperTokenProvider returns; equality compares that string.
 */
package com.sytavio.shazamkit

public data class DeveloperToken(
    val token: String
)
