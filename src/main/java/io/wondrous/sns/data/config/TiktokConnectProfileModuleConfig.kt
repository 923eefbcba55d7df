/*
 * Carries one flag that turns the connect prompt on or off.
 */
package io.wondrous.sns.data.config

data class TiktokConnectProfileModuleConfig(
    val isConnectPromptEnabled: Boolean
)
