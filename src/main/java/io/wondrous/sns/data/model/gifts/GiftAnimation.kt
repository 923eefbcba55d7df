/*
 * Value type for one gift animation, with optional hiFiAnimation and audio strings.
 */
package io.wondrous.sns.data.model.gifts

data class GiftAnimation(val animation: String, val hiFiAnimation: String?, val audio: String?, val canUseHiFi: Boolean)
