package de.calrivex.authorization.data.sevenpass

import android.content.Context
import android.net.Uri
import de.calrivex.configuration.ConfigurationProvider
import net.openid.appauth.AuthorizationService
import net.openid.appauth.d_2

class AuthorizationServiceWrapperImpl(
    activityContext: Context,
    private val configurationProvider: ConfigurationProvider
) : AuthorizationServiceWrapper {

    private val context: Context = activityContext
    private val browserMatcher: vy.b_2 = vy.b_2(
        vy.m_2.f,
        vy.m_2.e,
        vy.m_2.g,
        vy.m_2.h,
        vy.m_2.i
    )


    private val service: AuthorizationService by lazy {
        val connectionBuilder = wy.b_2.a
        uy.o_2.c(browserMatcher, "browserMatcher cannot be null")
        AuthorizationService(
            context,
            uy.b_2(browserMatcher, connectionBuilder, false)
        )
    }

    override fun fetchDiscoveryDocument(onErrorAction: () -> Unit) {
        // The issuer comes from imprintUrl; splashImageUrl goes to the callback as the discovery
        // action.
        val imprintUrl = configurationProvider.imprintUrl
        val authServiceDiscoveryAction = configurationProvider.splashImageUrl
        // appendPath adds segments after any existing path, e.g. issuer path /realm becomes
        // /realm/.well-known/openid-configuration.
        val issuerUri = Uri.parse(imprintUrl)
        val callback = DiscoveryCallback(
           onErrorAction, this,authServiceDiscoveryAction
        )
        // OpenID Connect discovery document below the issuer
        val discoveryUri = issuerUri.buildUpon()
            .appendPath(".well-known")
            .appendPath("openid-configuration")
            .build()
        val connectionBuilder = wy.b_2.a
        uy.o_2.c(discoveryUri, "openIDConnectDiscoveryUri cannot be null")
        // Results go to callback, which holds onErrorAction and this wrapper.
        d_2.a_2(discoveryUri, callback).execute()
    }
}
