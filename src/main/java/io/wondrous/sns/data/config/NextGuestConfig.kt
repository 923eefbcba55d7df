/*
 * Read-only contract for next-guest behaviour: switches, tags, guest limit, host settings, tooltip
 * and face-obscure settings.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings

interface NextGuestConfig {

    fun isEnabled(): Boolean
    fun getTags(): List<String>
    fun isJoinEnabled(): Boolean
    fun getHostSettings(): NextGuestHostSettings
    fun isMuteEnabled(): Boolean
    fun isSkipLineEnabled(): Boolean
    fun isStreamerAgeEnabled(): Boolean
    /**
     * The contract sets no range for this limit.
     */
    fun getMaxGuests(): Int
    fun isFeatured(): Boolean
    fun getJoinTooltipConfig(): JoinTooltipConfig
    /**
     * Separate from isEnabled; nothing here ties the two together.
     */
    fun isNextGuestEnabled(): Boolean
    fun isFaceObscureEnabled(): Boolean
    fun getFaceObscureConfig(): NextGuestFaceObscureConfig
}
