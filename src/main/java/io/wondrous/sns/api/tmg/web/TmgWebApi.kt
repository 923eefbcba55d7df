package io.wondrous.sns.api.tmg.web

/**
 * Web pages of the gateway that the library opens for the logged-in user.
 */
interface TmgWebApi {

    /**
     * The url with the user's access token, so the page opens signed in.
     */
    fun appendAccessToken(url: String): String
}
