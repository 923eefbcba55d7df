/*
 * Adapts join options to a channel token: a disabled token leaves them as they are, and an active
 * token supplies the join token.
 */
package com.meetme.broadcast.util

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.ChannelToken
import com.meetme.broadcast.service.JoinOptions

/**
 * Merges a [ChannelToken] into a [JoinOptions] object.
 */
fun JoinOptions.applyChannelToken(channelToken: ChannelToken) : JoinOptions {
    // This when has no else branch, so these two cases must cover every ChannelToken, and a new
    // subtype will not compile until it is handled here.
    return when (channelToken) {
        is ChannelToken.DISABLED -> {
            // Unmodified
            this
        }
        is ActiveChannelToken -> {
            copy(joinToken = channelToken.joinToken)
        }
    }
}
