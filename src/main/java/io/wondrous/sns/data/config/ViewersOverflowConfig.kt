/*
 * Exposes overflow viewers as a list of strings; implementers decide where the list comes from.
 */
package io.wondrous.sns.data.config

interface ViewersOverflowConfig {
    val overflowViewers: List<String>
}
