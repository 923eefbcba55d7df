/*
 * Recharge menu settings: a tosLinkEnabled flag and a tosLink that may be null.
 */
package io.wondrous.sns.data.config

data class RechargeMenuConfig(
    val tosLinkEnabled: Boolean,
    val tosLink: String?
)
