/*
 * Pairs the bouncers switch with how a click on a user is displayed.
 */
package io.wondrous.sns.data.config

data class BouncersConfig(
    val enabled: Boolean,
    val clickOnUserDisplay: ClickOnUserDisplay
)
