/*
 * Holds an optional assets base URL and whether live should open.
 */
package io.wondrous.sns.data.config

data class ClaimCodeConfig(
    val assetsBaseUrl: String?,
    val shouldOpenLive: Boolean
)
