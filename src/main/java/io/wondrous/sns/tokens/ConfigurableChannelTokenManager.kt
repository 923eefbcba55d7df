package io.wondrous.sns.tokens

import com.meetme.broadcast.data.tokens.ChannelToken
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import com.meetme.broadcast.data.tokens.TokenType
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.reactivex.schedulers.Schedulers
import tokenconfig.LiveConfigTokenSwitch

/**
 * All calls except d forward unchanged to the delegate. d reacts to live configuration changes.
 */
class ConfigurableChannelTokenManager constructor(
    private val delegate: ChannelTokenManager,
    private val config: ConfigRepository
) : ChannelTokenManager {

    override fun a(channel: String, type: TokenType, token: ChannelToken) {
        delegate.a(channel, type, token)
    }

    override fun b(channel: String, type: TokenType): ChannelToken? =
        delegate.b(channel, type)

    override fun c(channel: String, type: TokenType): ChannelToken? =
        delegate.c(channel, type)

    override fun clear() {
        delegate.clear()
    }

    /**
     * Config is read on the background scheduler. switchMap drops the previous inner source on
     * every new config emission, so only the latest config drives the result.
     */
    override fun d(channel: String, type: TokenType): Observable<ChannelToken?> =
        config.liveConfig.subscribeOn(Schedulers.background())
            .switchMap(LiveConfigTokenSwitch(this, channel, type))
}
