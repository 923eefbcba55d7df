/*
 * Exposes two non-null, read-only strings: a base URL and apiKey2.
 */
package io.wondrous.sns.api.tmg

interface TmgApiConfig {
    val baseUrl: String

    val apiKey2: String
}
