package de.calrivex.authorization.data.sevenpass

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import timber.log.Timber

/**
 * Receives the sign-in server's discovery document: with it the authorization request (code flow
 * for [clientId], OpenID scopes) is handed to the browser, and its result goes to
 * the authorization result screen; without it [onErrorAction] runs.
 */
internal class DiscoveryCallback(
    private val onErrorAction: () -> Unit,
    private val wrapper: AuthorizationServiceWrapperImpl,
    private val clientId: String,
) : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {

    override fun onFetchConfigurationCompleted(
        serviceConfiguration: AuthorizationServiceConfiguration?,
        ex: AuthorizationException?
    ) {
        if (serviceConfiguration == null) {
            Timber.e(ex, "Failed to retrieve the discovery document")
            onErrorAction()
            return
        }
        val context = wrapper.context
        val request = AuthorizationRequest.Builder(
            serviceConfiguration,
            clientId,
            ResponseTypeValues.CODE,
            Uri.parse("${context.packageName}:/oauth2redirect")
        )
            .setScopes(AuthorizationRequest.Scope.OPENID, AuthorizationRequest.Scope.EMAIL, AuthorizationRequest.Scope.PROFILE)
            .build()
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        // The result screen is named as the manifest declares it.
        val result = Intent().setClassName(context, "de.calrivex.authorization.ui.AuthResultActivity")
        wrapper.service.performAuthorizationRequest(
            request,
            PendingIntent.getActivity(context, 0, result, flags),
            PendingIntent.getActivity(context, 1, result, flags),
        )
    }
}
