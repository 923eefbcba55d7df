package io.wondrous.sns.streamer

import android.app.Application
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.meetme.util.time.SnsClock
import com.selvetor.config.ConfigService
import io.reactivex.Observable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.web.TmgWebApiOAuth
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.TmgConfigRepository
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.OAuthWebUrl
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.services.SnsServiceLocator
import java.lang.reflect.Proxy

/**
 * What the streamer's tool screens take from the live library's service locator (as SnsLive hands
 * it over when the app runs): the config repository over the given remote config, the schedulers,
 * an image loader that loads nothing, the given [services], and the component.
 */
fun Application.registerStreamerToolsServices(configJson: String = "{}", vararg services: Pair<Class<*>, Any>): SnsServiceLocator {
    val locator = AndroidServiceLocator.requireFrom(this)
    // The web OAuth gets a session provider whose token is always null and whose invalidation does
    // nothing, so it never holds a signed-in session.
    val signedOut = OAuthWebUrl(OAuthInterceptor(OAuthConfigData("s", "http://127.0.0.1:1/"), object : OAuthExchangeSessionProvider {
        override fun sessionToken(): String? = null
        override fun invalidateSession() {}
    }))
    val config = TmgConfigRepository(TmgConverter(SnsClock(), Gson()),
        object : ConfigService {
            // Each subscription gets one container parsed from configJson. JsonParser.parseString
            // runs as observeConfig is called, so malformed JSON throws there. The default "{}" is
            // an empty object; a test such as StreamHistoryScreenTest passes nested JSON like
            // {"live": {"streamHistory": {...}}} to switch settings on.
            override fun observeConfig() = Observable.just<ConfigContainer>(JsonConfigContainer(JsonParser.parseString(configJson)))
        },
        proxy(LegacyHostAppConfig::class.java),
        object : TmgEconomyConfig {
            // Fixed placeholder values; only the shape of TmgEconomyConfig is needed here.
            override val apiBaseUrl = "http://127.0.0.1:1/"
            override val apiKey = "k"
        },
        TmgWebApiOAuth(signedOut))
    locator.register(ConfigRepository::class.java, config)
    locator.register(RxTransformer::class.java, RxTransformer())
    locator.register(ImageLoader::class.java, proxy(ImageLoader::class.java))
    // The pairs carry Class<*>, so the cast is needed to call register. Nothing checks that each
    // service is really an instance of its class.
    @Suppress("UNCHECKED_CAST")
    services.forEach { (type, service) -> locator.register(type as Class<Any>, service) }
    // The component is registered after every other service, so it is created with the defaults
    // and the caller's extra services already in the locator.
    locator.register(SnsComponent::class.java, SnsComponent(locator))
    return locator
}

/**
 * Every method of the proxy, toString and hashCode included, goes to a handler that returns null.
 * For a method with a primitive return type, Proxy turns that null into a NullPointerException.
 * type.cast keeps the result typed as T.
 */
internal fun <T> proxy(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null })

/** The live library's gateway API at the stand-in [server], signed in with [sessionToken]. */
fun standInTmgApi(server: SnsLiveStandInServer, sessionToken: String) = DefaultTmgApi(AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
    object : TmgApiConfig {
        // The realtime URL is the API's base URL, while apiKey2 and both economy values take the
        // server's apiUrl.
        override val baseUrl = server.realtimeUrl
        override val apiKey2 = server.apiUrl
    },
    object : TmgEconomyConfig {
        override val apiBaseUrl = server.apiUrl
        override val apiKey = server.apiUrl
    },
    OkHttpClient.Builder().addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
        // Every request gets the same token, and invalidateSession does nothing, so a rejected
        // session stays in use.
        override fun sessionToken() = sessionToken
        override fun invalidateSession() {}
    })).build())
