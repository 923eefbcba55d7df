/*
 * Describes an object that carries an optional active channel token and its token type.
 */
package io.wondrous.sns.tokens

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.TokenType

interface WithChannelToken {
    val activeChannelToken: ActiveChannelToken?
    val tokenType: TokenType
}
