/*
 * Adapts the static MiraClient to MiraWrapper. The constructor sets up the client and registers an
 * update listener. Each session change the client signals, and each logout, is read back from the
 * client as a Session and pushed into one shared flow.
 */
package de.calrivex.authorization.data.mira

import android.content.Context
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.utils.createStateSharedFlow
import de.jalrovik.easytracking.EasyTracker
import de.renmezo.mira_core.MiraClient
import de.renmezo.mira_core.OnSessionUpdateListener
import de.renmezo.mira_core.Session
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.rx2.await
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class MiraWrapperImpl(context: Context, configurationProvider: ConfigurationProvider, miraClientId: String) : MiraWrapper {

    // created before the client is set up, since the session listener emits into it
    private val sessionFlow: MutableSharedFlow<Session> = createStateSharedFlow()
    /**
     * Set on the first observeSession call, so that call publishes the current session and later
     * calls just return the flow.
     */
    private val sessionRequested = AtomicBoolean(false)

    init {
        // Errors passed to the setup callback are logged, not rethrown.
        MiraClient.setup(context, configurationProvider.analyticsKey, miraClientId) {
            Timber.e(it)
        }
        MiraClient.registerOnSessionUpdateListener(object : OnSessionUpdateListener {
            override fun onSessionUpdated(miraSession: String) {
                // The update carries a token string. The flow gets a Session freshly read from the
                // client, and the token string goes to EasyTracker.
                publishSession()
                EasyTracker.setContext(mapOf("miraToken" to miraSession))
            }
        })
    }

    override fun destroy() {
        MiraClient.destroyClient()
    }

    override fun logout() {
        MiraClient.logout()
        publishSession()
    }

    override fun isLoggedIn(): Boolean = MiraClient.isLoggedIn

    override suspend fun login(username: String, password: String) {
        MiraClient.login(username, password).await()
    }

    override fun observeSession(): MutableSharedFlow<Session> {
        if (!sessionRequested.get()) {
            sessionRequested.set(true)
            publishSession()
        }
        return sessionFlow
    }

    private fun publishSession() {
        // blockingGet blocks the calling thread until the session read finishes, including when
        // called from the listener callback.
        val session = MiraClient.readSession().blockingGet()
        // tryEmit does not suspend, so this can run from the listener and from the non-suspending
        // methods.
        sessionFlow.tryEmit(session)
    }
}
