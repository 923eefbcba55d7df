package io.wondrous.sns.push.fcm

import androidx.annotation.WorkerThread
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.push.token.SnsPushTokenUpdater

/**
 * FCM service for SNS that plugs into the process of message consumption and token update.
 */
internal open class SnsFirebaseMessagingService : FirebaseMessagingService(),
    SnsInjectable<SnsFirebaseMessagingService> {

    class InnerDeps {
        /**
         * Both stay null unless the injector fills them; callbacks check before use.
         */
        var tokenUpdater: SnsPushTokenUpdater? = null
        var messageAdapter: FirebaseMessageAdapter? = null
    }

    /**
     * Created before the injector so it can be handed to it.
     */
    private val deps = InnerDeps()
    val injector = inject<SnsFirebaseMessagingService>(deps)

    /**
     * Injects the dependencies before any other work.
     */
    final override fun onCreate() {
        // Injection follows super.onCreate() and precedes any message or token callback.
        super.onCreate()
        injector.inject(this)
    }

    /**
     * Intercept push messages and delegate to SNS library.
     */
    @WorkerThread
    final override fun onMessageReceived(message: RemoteMessage) {
        // Read once so the null check and the use see the same value.
        val adapter = deps.messageAdapter
        if (adapter == null) {
            // Not injected: the message will not be processed; only the log tag is computed
            javaClass.simpleName.take(23)
            return
        }

        val pushMessage: SnsPushMessage = adapter.converter.convert(message)
        // A false result leaves the message unhandled by SNS; nothing else happens here.
        if (adapter.consumer.consume(pushMessage)) {
            // Message consumed; only the log tag is computed
            javaClass.simpleName.take(23)
        } else {
            // Message not consumed; only the log tag is computed
            javaClass.simpleName.take(23)
        }
    }

    /**
     * Intercept push registration tokens and emit.
     */
    @WorkerThread
    final override fun onNewToken(token: String) {
        val tokenUpdater = deps.tokenUpdater
        if (tokenUpdater == null) {
            // Not injected: the token will not be emitted; only the log tag is computed
            javaClass.simpleName.take(23)
            return
        }

        // Pushes the raw token string to whoever observes the updater's subject.
        tokenUpdater.tokenSubject.onNext(token)
    }
}
