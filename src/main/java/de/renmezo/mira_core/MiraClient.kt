/*
 * Keeps one process-wide client that logs a user in against the SSO service, keeps the resulting
 * session in the store's preferences and hands it back on request. The companion object owns the
 * instance: setup must run first, otherwise login, readSession and isLoggedIn throw
 * MiraNotInitializedException. A log-in first stores the auth token, then fetches the session,
 * stores it as JSON and passes the new token to every registered listener. Reading a session
 * returns the stored one while it has not expired, else re-fetches it with the stored token. After
 * destroy, the instance methods skip the network and storage and return invalid, empty or null
 * results.
 */
package de.renmezo.mira_core

import android.content.Context
import androidx.annotation.Keep
import com.fasterxml.jackson.databind.ObjectMapper
import de.renmezo.mira_core.api.MiraSession
import de.renmezo.mira_core.api.MiraSsoApi
import de.renmezo.mira_core.api.MiraSsoConfig
import de.renmezo.mira_core.api.MiraSsoRepository
import de.renmezo.mira_core.persistence.SessionStore
import de.renmezo.mira_core.util.Option
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

@Keep
class MiraClient private constructor(val context: Context,
                                     private val miraBaseUrl: String,
                                     private val miraCid: String) {

    /**
     * Listeners belong to this instance. Broadcasts iterate a copy-on-write snapshot, so a
     * listener may unregister inside its callback, and a listener added twice is called twice.
     */
    private val registeredSessionUpdateListeners = CopyOnWriteArrayList<OnSessionUpdateListener>()

    /**
     * Both stay non-null from construction until destroy clears them, so every use checks for null
     * first.
     */
    private var miraApi: MiraSsoRepository? = null
    private var sessionStore: SessionStore? = null

    init {
        setupMira()
    }

    private fun setupMira() {
        setupPersistenceLayer()
        setupRestApiLayer()
    }

    private fun setupPersistenceLayer() {
        sessionStore = SessionStore(context)
    }

    private fun setupRestApiLayer() {
        val customJackson = ObjectMapper()

        // The io scheduler passed here makes the Retrofit calls run off the caller's thread by
        // default.
        val retrofit = Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(JacksonConverterFactory.create(customJackson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        val miraSsoApi = retrofit.create(MiraSsoApi::class.java)
        // The configured base URL and client id go to the repository through this config, not to
        // the Retrofit builder.
        val miraSsoConfig = MiraSsoConfig(miraBaseUrl, miraCid)
        miraApi = MiraSsoRepository(miraSsoApi, miraSsoConfig)
    }

    /**
     * Leaves the object alive but inert: listeners stay registered, but later calls find no API or
     * store.
     */
    fun destroy() {
        miraApi = null
        sessionStore = null
    }

    /**
     * Runs on whatever thread emits the refreshed session; listeners receive only the token
     * string.
     */
    private fun broadcastUpdatedSession(newSession: MiraSession) {
        registeredSessionUpdateListeners.forEach {
            it.onSessionUpdated(newSession.miraToken)
        }
    }

    private fun registerNewOnSessionUpdateListener(onSessionUpdateListener: OnSessionUpdateListener) {
        registeredSessionUpdateListeners.add(onSessionUpdateListener)
    }

    var debugEnabled: Boolean = false

    /**
     * Return null if the persistence has not been initialized yet.
     */
    fun isUserLoggedIn(): Boolean? = sessionStore?.let { store ->
        val miraSession = store.loadSession()
        // The comparison is strict, so a session whose expiry equals now counts as logged out; no
        // stored session gives false, not null.
        miraSession != null && Date() < miraSession.expires
    }

    private fun initializeNewSessionWith(sevenPassIdToken: String,
                                         sevenPassRefreshToken: String?): Single<Login> {

        // A destroyed client answers with InvalidLogin rather than an error.
        val localMiraApi = miraApi ?: return Single.just(InvalidLogin)
        val localSessionStore = sessionStore ?: return Single.just(InvalidLogin)

        return localMiraApi.authenticateUser(sevenPassIdToken, sevenPassRefreshToken)
                .flatMap { authToken ->
                    when (authToken) {
                        is Option.None -> Single.just<Login>(InvalidLogin)
                        is Option.Some -> {
                            val newMiraAuthToken = authToken.value
                            // The token is committed synchronously before the session fetch, so it
                            // stays stored for a later refreshAndGetSession even if that fetch
                            // yields nothing.
                            localSessionStore.preferences.edit()
                                    .putString("de.renmezo.mira_core.session.prefs.mira_auth_token", newMiraAuthToken)
                                    .commit()
                            updateMiraSession(newMiraAuthToken)
                                    .flatMap { miraSession ->
                                        Single.just<Login>(when (miraSession) {
                                            is Option.None -> InvalidLogin
                                            is Option.Some -> {
                                                // Listeners get the new token before the ValidLogin
                                                // reaches the subscriber.
                                                broadcastUpdatedSession(miraSession.value)
                                                ValidLogin(miraSession.value.miraToken)
                                            }
                                        })
                                    }
                        }
                    }
                }
    }

    fun readSessionData(): Single<Session> {
        // Delivered on the subscribing thread: its one caller (MiraWrapperImpl) blocks on it from
        // inside the log-in chain, on an io thread whose worker the chain has already handed back;
        // a hop to the io scheduler could be queued behind that blocked thread and never run.
        return Single.create<Session> { emitter ->
            val session: Session = refreshAndGetSession()
            // Single.create turns exceptions from the refresh, such as errors rethrown by
            // blockingGet, into onError for the subscriber.
            emitter.onSuccess(session)
        }
    }

    /**
     * Synchronized on the instance, so concurrent callers cannot refresh with the same token at
     * once. The second caller waits and then finds whatever session the first one stored.
     */
    @Synchronized
    fun refreshAndGetSession(): Session {
        val currentSextantSession: MiraSession? = sessionStore?.loadSession()

        // Validity is decided on a second read. Without a store, both reads are null and control
        // falls through to the token check.
        val isCurrentSessionValid = sessionStore?.loadSession()?.let { Date() < it.expires } == true

        if (isCurrentSessionValid && currentSextantSession != null) {
            return mapMiraSession(currentSextantSession)
        }

        val sextantAuthToken = sessionStore?.preferences?.getString(
            "de.renmezo.mira_core.session.prefs.mira_auth_token",
            null
        )
        // Without a stored auth token nothing can be refreshed, so the caller has to log in again.
        if (sextantAuthToken == null) {
            return InvalidSession(loginRequired = true)
        }

        // Session is invalid
        return updateMiraSession(newMiraAuthToken = sextantAuthToken)
            .blockingGet()
            .let {
                // blockingGet waits on this thread and rethrows fetch errors. Example: expired
                // session, stored token, fetch gives Some, so the session is saved, listeners are
                // told and a ValidSession is returned; None gives InvalidSession(loginRequired =
                // true).
                return@let when (it) {
                    is Option.None -> InvalidSession(loginRequired = true)
                    is Option.Some -> {
                        // Only a network refresh broadcasts; returning a still-valid stored
                        // session notifies nobody.
                        broadcastUpdatedSession(it.value)
                        mapMiraSession(it.value)
                    }
                }
            }
    }

    private fun mapMiraSession(miraSession: MiraSession): ValidSession {
        return miraSession.toValidSession()
    }

    private fun updateMiraSession(newMiraAuthToken: String): Single<Option<MiraSession>> {
        // None here leads callers to return InvalidLogin or InvalidSession, the same as when the
        // server finds no user.
        val localMiraApi = miraApi ?: return Single.just<Option<MiraSession>>(Option.None)
        val localMiraSessionStore = sessionStore ?: return Single.just<Option<MiraSession>>(Option.None)

        // Only the first emitted item is used; if the stream completes empty, firstOrError fails
        // with NoSuchElementException.
        return localMiraApi.fetchUser(newMiraAuthToken)
            .firstOrError()
            .flatMap { miraSession ->
                when (miraSession) {
                    is Option.None -> Single.just<Option<MiraSession>>(Option.None)
                    is Option.Some -> {
                        // commit writes synchronously, so the session JSON is stored before the
                        // Single emits it.
                        localMiraSessionStore.preferences.edit()
                            .putString(
                                "de.renmezo.mira_core.session.prefs.mira_auth_session",
                                localMiraSessionStore.objectMapper.writeValueAsString(miraSession.value)
                            )
                            .commit()
                        Single.just<Option<MiraSession>>(miraSession)
                    }
                }
            }
    }

    fun resetSession() {
        // The token is read before the keys are removed, because the server logout needs it.
        val miraAuthToken = sessionStore
            ?.preferences
            ?.getString("de.renmezo.mira_core.session.prefs.mira_auth_token", null)
        if (miraAuthToken != null) {
            // The logout request is fire-and-forget: both handlers are empty, so failures are
            // swallowed and local data is cleared without waiting for the reply.
            miraApi?.logout(miraAuthToken)?.subscribe({ }, { })
        }
        sessionStore?.preferences?.edit()
            ?.remove("de.renmezo.mira_core.session.prefs.mira_auth_token")
            ?.remove("de.renmezo.mira_core.session.prefs.mira_auth_session")
            ?.commit()
    }

    @Keep
    companion object {

        /**
         * At most one client exists at a time; setup replaces it and destroyClient clears it.
         */
        private var instance: MiraClient? = null

        private var errorCallback: (MiraException) -> Unit = DEFAULT_ERROR_CALLBACK

        @JvmStatic
        var debug: Boolean = false
            set(value) {
                instance?.also {
                    it.debugEnabled = value
                }
                field = value
            }

        @JvmStatic
        fun destroyClient() {
            instance?.destroy()
            instance = null
            errorCallback = DEFAULT_ERROR_CALLBACK
        }

        @JvmStatic
        fun setup(context: Context,
                  miraBaseUrl: String,
                  miraClientId: String,
                  errorCallback: (MiraException) -> Unit = DEFAULT_ERROR_CALLBACK) {
            // Tearing down first means a repeated setup drops the old client and its listeners, so
            // listeners must be registered again.
            destroyClient()
            this.errorCallback = errorCallback
            instance = MiraClient(context, miraBaseUrl, miraClientId)
        }

        @JvmStatic
        val isInitialized: Boolean
            get() = instance != null

        /**
         * Also throws when the client's store has been cleared, because a null from isUserLoggedIn
         * falls through to the throw.
         */
        @JvmStatic
        val isLoggedIn: Boolean
            get() = instance?.isUserLoggedIn() ?: throw MiraException.MiraNotInitializedException()

        @JvmStatic
        fun registerOnSessionUpdateListener(onSessionUpdateListener: OnSessionUpdateListener) {
            // Does nothing before setup, because listeners live on the instance.
            instance?.registerNewOnSessionUpdateListener(onSessionUpdateListener)
        }

        @JvmStatic
        fun unregisterOnSessionUpdateListener(onSessionUpdateListener: OnSessionUpdateListener) {
            instance?.registeredSessionUpdateListeners?.remove(onSessionUpdateListener)
        }

        @JvmStatic
        fun login(sevenPassIdToken: String, sevenPassRefreshToken: String?): Single<Login> {
            // Throws synchronously here rather than returning a failing Single.
            val localInstance: MiraClient = instance
                    ?: throw MiraException.MiraNotInitializedException()

            return localInstance.initializeNewSessionWith(sevenPassIdToken, sevenPassRefreshToken)
        }

        @JvmStatic
        fun logout() {
            // Does nothing before setup.
            instance?.resetSession()
        }

        @JvmStatic
        fun readSession(): Single<Session> {
            val localInstance: MiraClient = instance
                ?: throw MiraException.MiraNotInitializedException()
            return localInstance.readSessionData()
        }

    }


}
