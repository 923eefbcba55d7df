package io.wondrous.sns.data.config

/**
 * How often a watching client reports that it is still there, and by how much each report counts.
 */
interface HeartbeatConfig {
    val isEnabled: Boolean
    val rateInMillis: Long
    val increment: Int
}
