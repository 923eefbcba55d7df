/*
 * Builds an AppAuth AuthorizationService that is limited to an allow list of browsers, and starts
 * OpenID Connect discovery. The service is created lazily on first access. fetchDiscoveryDocument
 * derives the discovery address from the configured issuer value. It hands the result to a
 * DiscoveryCallback, which receives this wrapper along with the error action.
 */
package de.calrivex.authorization.data.sevenpass

import android.content.Context
import android.net.Uri
import de.calrivex.configuration.ConfigurationProvider
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.Preconditions
import net.openid.appauth.browser.BrowserAllowList
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder

class AuthorizationServiceWrapperImpl(
    activityContext: Context,
    private val configurationProvider: ConfigurationProvider
) : AuthorizationServiceWrapper {

    internal val context: Context = activityContext
    /**
     * Only the listed Chrome, Firefox and Samsung browser variants are matched when the service
     * picks a browser.
     */
    private val browserMatcher: BrowserAllowList = BrowserAllowList(
        VersionedBrowserMatcher.CHROME_CUSTOM_TAB,
        VersionedBrowserMatcher.CHROME_BROWSER,
        VersionedBrowserMatcher.FIREFOX_CUSTOM_TAB,
        VersionedBrowserMatcher.FIREFOX_BROWSER,
        VersionedBrowserMatcher.SAMSUNG_CUSTOM_TAB
    )


    internal val service: AuthorizationService by lazy {
        val connectionBuilder = DefaultConnectionBuilder.INSTANCE
        Preconditions.checkNotNull(browserMatcher, "browserMatcher cannot be null")
        // The issuer HTTPS check stays on, so a discovered issuer must use https.
        AuthorizationService(
            context,
            AppAuthConfiguration.Builder()
                .setBrowserMatcher(browserMatcher)
                .setConnectionBuilder(connectionBuilder)
                .setSkipIssuerHttpsCheck(false)
                .build()
        )
    }

    override fun fetchDiscoveryDocument(onErrorAction: () -> Unit) {
        val imprintUrl = configurationProvider.imprintUrl
        val authServiceDiscoveryAction = configurationProvider.splashImageUrl
        // Example: an issuer with path /auth yields the path
        // /auth/.well-known/openid-configuration on the same host.
        val issuerUri = Uri.parse(imprintUrl)
        val callback = DiscoveryCallback(
           onErrorAction, this,authServiceDiscoveryAction
        )
        // OpenID Connect discovery document below the issuer
        val discoveryUri = issuerUri.buildUpon()
            .appendPath(".well-known")
            .appendPath("openid-configuration")
            .build()
        val connectionBuilder = DefaultConnectionBuilder.INSTANCE
        Preconditions.checkNotNull(discoveryUri, "openIDConnectDiscoveryUri cannot be null")
        // fetchFromUrl returns at once, and the parsed configuration or the error is delivered to
        // the callback later.
        AuthorizationServiceConfiguration.fetchFromUrl(discoveryUri, callback, connectionBuilder)
    }
}
