package io.wondrous.sns.tokens

import com.meetme.broadcast.data.tokens.ChannelToken
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import com.meetme.broadcast.data.tokens.TokenType
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.reactivex.schedulers.Schedulers

/**
 * All calls except observeTokens forward unchanged to the delegate. observeTokens reacts to live
 * configuration changes: each live config asks the delegate for the channel's token again.
 */
class ConfigurableChannelTokenManager constructor(
    private val delegate: ChannelTokenManager,
    private val config: ConfigRepository
) : ChannelTokenManager {

    override fun setToken(channel: String, type: TokenType, token: ChannelToken) {
        delegate.setToken(channel, type, token)
    }

    override fun getToken(channel: String, type: TokenType): ChannelToken? =
        delegate.getToken(channel, type)

    override fun removeToken(channel: String, type: TokenType): ChannelToken? =
        delegate.removeToken(channel, type)

    override fun clear() {
        delegate.clear()
    }

    /**
     * Config is read on the background scheduler. switchMap drops the previous inner source on
     * every new config emission, so only the latest config drives the result.
     */
    override fun observeTokens(channel: String, type: TokenType): Observable<ChannelToken> =
        config.liveConfig.subscribeOn(Schedulers.io())
            .switchMap { delegate.observeTokens(channel, type) }
}
