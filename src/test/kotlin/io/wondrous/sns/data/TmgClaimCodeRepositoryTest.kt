/*
 * Runs TmgClaimCodeRepository against an SnsLiveStandInServer seeded with two users and a code
 * that can be claimed once. The repository function builds a full client stack per session token.
 * That stack is a DefaultTmgApi whose OkHttp client signs requests with the session, plus a
 * TmgConfigRepository whose remote config supplies the claim code assets base URL. The test
 * redeems the code as u1, then tries it and an unknown code as u2, and checks that u2 gains
 * nothing.
 */
package io.wondrous.sns.data

import com.google.gson.JsonParser
import com.meetme.util.time.SnsClock
import com.selvetor.config.ConfigService
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.web.TmgWebApiOAuth
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.exception.claimcode.ClaimCodeNoLongerAvailableException
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.OAuthWebUrl
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** Claim codes redeemed at the stand-in gateway through the claim code repository. */
@RunWith(RobolectricTestRunner::class)
class TmgClaimCodeRepositoryTest {

    /**
     * u1 starts at 10 credits and SPRING grants 25 with one claim. u1's claim therefore leaves 35,
     * and no one can claim the code after that.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann", credits = 10)
        addUser("u2", "session-2", "Bob")
        addClaimCode("SPRING", "Spring bonus", 25, claims = 1)
    }

    /**
     * Each call returns an independent repository whose requests carry session as the OAuth
     * session token, so passing a user's session redeems as that user.
     */
    private fun repository(session: String): ClaimCodeRepository {
        val sessions = object : OAuthExchangeSessionProvider {
            override fun sessionToken() = session
            override fun invalidateSession() {}
        }
        val economy = object : TmgEconomyConfig {
            override val apiBaseUrl = server.apiUrl
            override val apiKey = server.apiUrl
        }
        val api = DefaultTmgApi(
            AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
            object : TmgApiConfig {
                override val baseUrl = server.realtimeUrl
                override val apiKey2 = server.apiUrl
            },
            economy,
            OkHttpClient.Builder().addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), sessions)).build()
        )
        // The award image URL is assetsBaseUrl joined with the code and .png, as the assertion
        // below expects.
        val remoteConfig = JsonParser.parseString("""{"live": {"claimCode": {"assetsBaseUrl": "https://cdn.example/codes/"}}}""")
        // The LegacyHostAppConfig proxy answers null for every call, so the claim code settings
        // come from the remote config alone.
        val config = TmgConfigRepository(TmgConverter(SnsClock(), api.gson()),
            object : ConfigService {
                override fun observeConfig() = Observable.just<ConfigContainer>(JsonConfigContainer(remoteConfig))
            },
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LegacyHostAppConfig::class.java)) { _, _, _ -> null } as LegacyHostAppConfig,
            economy,
            TmgWebApiOAuth(OAuthWebUrl(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), sessions))))
        return TmgClaimCodeRepository(TmgConverter(SnsClock(), api.gson()), api.claimCodeApi(), config)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun codeGrantsItsAwardOnceAndIsThenNoLongerAvailable() {
        val info = repository("session-1").getClaimCodeInfo("SPRING").blockingFirst()
        // The amount is turned into a Double so the award can be compared with 25.0 whatever
        // numeric type the repository returns.
        assertEquals(listOf(ClaimCodeAward("Spring bonus", 25.0, "credits", "https://cdn.example/codes/SPRING.png")),
            info.awards.map { it.copy(amount = it.amount.toDouble()) })
        assertEquals(listOf(CurrencyBalance("credits", 35)), info.balances)

        // The only claim is used up, so u2 gets ClaimCodeNoLongerAvailableException. awaitDone
        // waits up to 5 seconds for the error from the network call.
        repository("session-2").getClaimCodeInfo("SPRING").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError(ClaimCodeNoLongerAvailableException::class.java)
        // An unknown code surfaces as the raw HTTP 404, not as a claim code exception.
        repository("session-2").getClaimCodeInfo("WINTER").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is HttpException && it.code() == 404 }
        // Neither failed attempt credited u2.
        assertEquals(0L, server.balance("u2"))
    }
}
