package de.calrivex.vpaas

import androidx.annotation.WorkerThread
import de.calrivex.user.domain.usecase.QueryUserAuthToken
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import session.SessionProvider

class VPaasSessionProvider(
    private val queryUserAuthToken : QueryUserAuthToken
) : SessionProvider {

    /**
     * Blocks the calling thread until the first token arrives; returns null if the flow completes
     * without emitting. Call it off the main thread.
     */
    override fun getSession(): String? = runBlocking {
        queryUserAuthToken.getUserAuthTokenSource().userAuthToken().firstOrNull()
    }

    @WorkerThread
    override fun clear() {
    }

}
