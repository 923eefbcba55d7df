package io.wondrous.sns.oauth

import ge.b_2

/**
 * Every field is optional and defaults to null.
 */
data class OAuthErrorResponse(
        @b_2("error") val error: String? = null,
        @b_2("error_description") val error_description: String? = null,
        @b_2("error_uri") val error_uri: String? = null
) {
    companion object
}
