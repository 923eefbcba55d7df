/*
 * Gives the streaming library's OAuth exchange the user's auth token by reading the first value of
 * the token flow; runBlocking holds the calling thread until that value or the flow's end, and an
 * empty flow yields null.
 */
package de.calrivex.vpaas

import androidx.annotation.WorkerThread
import de.calrivex.user.domain.usecase.QueryUserAuthToken
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider

class VPaasSessionProvider(
    private val queryUserAuthToken : QueryUserAuthToken
) : OAuthExchangeSessionProvider {

    override fun sessionToken(): String? = runBlocking {
        queryUserAuthToken.userAuthTokenSource.userAuthToken().firstOrNull()
    }

    @WorkerThread
    override fun invalidateSession() {
    }

}
