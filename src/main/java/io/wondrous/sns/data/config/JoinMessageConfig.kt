package io.wondrous.sns.data.config

/**
 * Which viewers' joins the chat tells of: anyone's, top gifters' and bouncers'.
 */
data class JoinMessageConfig(val enabled: Boolean, val topGifterEnabled: Boolean, val bouncerEnabled: Boolean)
