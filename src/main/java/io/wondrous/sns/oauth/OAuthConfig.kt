/*
 * Supplies the Basic auth secret and base URL used for token exchange.
 */
package io.wondrous.sns.oauth

interface OAuthConfig {
    val oAuthSecret: String
    val oAuthBaseUrl: String
}
