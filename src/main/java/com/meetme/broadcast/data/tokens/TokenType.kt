package com.meetme.broadcast.data.tokens

/**
 * Who a channel token lets in: the broadcaster (and guests) or a viewer.
 */
enum class TokenType {
    VIEWER,
    BROADCASTER,
}
