package com.meetme.broadcast.data.tokens

/**
 * What a channel needs to be joined: no token ([DISABLED]) or an [ActiveChannelToken].
 */
sealed class ChannelToken {

    /** The channel is joined without a token. */
    object DISABLED : ChannelToken()
}
