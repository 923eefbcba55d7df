/*
 * Builds one Parse client from the constructor's settings and shares it among four API wrappers,
 * which the ParseApi accessors return. The session token holder goes into the settings twice:
 * inside the SessionHandler that takes tokens from the provider, and on its own, so both work on
 * the same token state. The chat wrapper also gets a logger that sends its failures to the Android
 * log.
 */
package io.wondrous.sns.api.parse

import android.content.Context
import android.util.Log
import com.parse.ParseSettings
import io.wondrous.sns.api.parse.auth.RxParseTokenProvider
import io.wondrous.sns.api.parse.auth.SessionHandler
import io.wondrous.sns.api.parse.auth.SessionTokenHolder
import io.wondrous.sns.api.parse.config.ParseAppId
import io.wondrous.sns.api.parse.config.ParseClientKey
import io.wondrous.sns.api.parse.config.ParseLiveQueryServer
import io.wondrous.sns.api.parse.config.ParseServerUrl
import io.wondrous.sns.tracking.SnsTracker
import logging.Logger
import okhttp3.OkHttpClient

/**
 * The Parse server at [parseServerUrl] (live queries at [liveQueryServerUrl]) for the application
 * [applicationId], signed in with the session tokens of [tokenProvider]; the server takes no client
 * key. Parse is initialized on the first call.
 */
class DefaultParseApi(
    context: Context,
    tokenProvider: RxParseTokenProvider,
    tracker: SnsTracker,
    clientBuilder: OkHttpClient.Builder,
    packageName: String,
    isDebugging: Boolean,
    applicationId: String,
    parseServerUrl: String,
    liveQueryServerUrl: String
) : ParseApi {

    private val tokenHolder = SessionTokenHolder()

    /**
     * Every wrapper below is built on this single client, so they all share its settings and
     * session.
     */
    private val client = ParseClient(
        ParseSettings(
            context.applicationContext,
            SessionHandler(tokenProvider, tokenHolder),
            isDebugging,
            ParseClientKey(null),
            clientBuilder,
            ParseAppId(applicationId),
            tokenHolder,
            ParseServerUrl(parseServerUrl),
            ParseLiveQueryServer(liveQueryServerUrl)
        )
    )

    private val users = ParseUsersApi(client)

    private val video = ParseVideoApi(client)

    /**
     * Errors go to Log.e and query failures to Log.w, both under the "ParseChatApi" tag.
     */
    private val chat = ParseChatApi(client, context.applicationContext, object : Logger {
        override fun error(t: Throwable) {
            Log.e("ParseChatApi", "Chat failed", t)
        }

        override fun warn(t: Throwable) {
            Log.w("ParseChatApi", "Chat query failed", t)
        }
    })

    private val leaderboards = ParseLeaderboardApi(client)

    /**
     * Each accessor returns a field built once at construction, so repeated calls give the same
     * instance.
     */
    override fun users(): ParseUsersApi = users

    override fun video(): ParseVideoApi = video

    override fun chat(): ParseChatApi = chat

    override fun leaderboards(): ParseLeaderboardApi = leaderboards
}
