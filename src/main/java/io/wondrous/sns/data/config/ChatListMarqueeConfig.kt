/*
 * Holds chat list marquee settings. Enabled, size, minCount and type must be given, and type is
 * restricted by LiveMarqueeConfigType. The other flags default to off, and displaySize defaults to
 * 110.
 */
package io.wondrous.sns.data.config

data class ChatListMarqueeConfig(
    val enabled: Boolean,
    val size: Int,
    val minCount: Int,
    @LiveMarqueeConfigType val type: String,
    val headersEnabled: Boolean = false,
    val displaySize: Int = 110,
    val showBattles: Boolean = false,
    val nextDateDecorationEnabled: Boolean = false,
    val blindDateEnabled: Boolean = false,
    val dateNightEnabled: Boolean = false,
    val streamerAgeEnabled: Boolean = false,
    val featuredEnabled: Boolean = false,
    val nextGuestEnabled: Boolean = false,
    val useForYouEndpointAndHeader: Boolean = false
)
