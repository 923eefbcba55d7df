/*
 * Builds a next date data component wired like the live builder but aimed at an
 * SnsLiveStandInServer. A DefaultTmgApi sends every request through an OAuthInterceptor that
 * presents the given session. The component is then built over that API and the application
 * context. Each caller picks its user by passing a session that was registered on the server with
 * addUser.
 */
package io.wondrous.sns.nextdate

import androidx.test.core.app.ApplicationProvider
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient

/** The data component as the live builder makes it, signed in at the stand-in gateway with [session]. */
fun SnsLiveStandInServer.tmgData(session: String): DefaultTmgDataComponent {
    // Both API configs and the OAuth config take their URLs from this server, so every call made
    // by the component's repositories lands on it.
    val api = DefaultTmgApi(AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
        object : TmgApiConfig {
            override val baseUrl = realtimeUrl
            override val apiKey2 = apiUrl
        },
        object : TmgEconomyConfig {
            override val apiBaseUrl = apiUrl
            override val apiKey = apiUrl
        },
        OkHttpClient.Builder().addInterceptor(OAuthInterceptor(OAuthConfigData("secret", oauthUrl), object : OAuthExchangeSessionProvider {
            override fun sessionToken() = session
            // invalidateSession does nothing, so a session the server rejects is offered again
            // unchanged; callers must pass a session the server already knows.
            override fun invalidateSession() {}
        })).build())
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    // The config component reads through this same API's configApi, so its config also comes from
    // this server.
    return DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
        com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
        com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer()))
}
