/*
 * Answers per network name whether compatibility is enabled or allowed.
 */
package io.wondrous.sns.data.config

interface CrossNetworkCompatibilityConfig {
    fun isEnabledFor(networkName: String): Boolean

    fun isAllowedFor(networkName: String): Boolean
}
