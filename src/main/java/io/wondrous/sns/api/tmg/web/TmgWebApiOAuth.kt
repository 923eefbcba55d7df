/*
 * Adds the OAuth access token to web URLs as an access_token query parameter.
 */
package io.wondrous.sns.api.tmg.web

import android.net.Uri
import io.wondrous.sns.oauth.OAuthWebUrl

class TmgWebApiOAuth(
    val oAuthWebUrl: OAuthWebUrl
) : TmgWebApi {
    override fun appendAccessToken(url: String): String {
        // With no token available, the URL comes back unchanged.
        val accessToken = oAuthWebUrl.interceptor.getAccessToken() ?: return url
        val parsedUri = Uri.parse(url)

        // Only append if it hasn't already been appended
        return if (parsedUri.getQueryParameter("access_token") == null) {
            parsedUri.buildUpon().appendQueryParameter("access_token", accessToken).build().toString()
        } else {
            // Returns the caller's own string, not a rebuilt one, so an existing token is left as
            // is.
            url
        }
    }
}
