/*
 * Receives Firebase Cloud Messaging callbacks and routes them. A new push token is registered with
 * the tracking library, persisted, and pushed into the live push library's token stream on the
 * main thread. An incoming message is offered to the live push library first. Only if that library
 * declines it does Braze show the message, and only when the user's push setting is on. The
 * Koin-injected fields resolve lazily, so Koin must be started before the first callback touches
 * them.
 */
package de.calrivex.application

import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.meetme.util.android.ThreadUtils

import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.firebase.source.FirebaseTokenSource
import de.jalrovik.easytracking.EasyTracker

import io.wondrous.sns.push.SnsPushLibrary
import io.wondrous.sns.push.fcm.FirebaseMessageConverter
import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.services.AndroidServiceLocator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

import io.reactivex.android.schedulers.AndroidSchedulers

class CalriVexFirebaseMessagingService : FirebaseMessagingService() {
    private val messageConverter: FirebaseMessageConverter = FirebaseMessageConverter()

    private val appSettingsSource: AppSettingsSource by inject()
    private val applicationScope: CoroutineScope by inject(named("APPLICATION_SCOPE"))
    private val firebaseTokenSource: FirebaseTokenSource by inject()

    override fun onNewToken(token: String) {
        // This runs synchronously, before the coroutine is launched, so it never waits for the
        // token to be saved.
        EasyTracker.registerPushToken(token)

        applicationScope.launch {
            // Persist token for later use.
            firebaseTokenSource.saveToken(token)

            // Propagate the token to the SNS push library on the main thread.
            if (ThreadUtils.isMainThread()) {
                AndroidServiceLocator
                    .requireFrom(applicationContext)
                    .get(SnsPushLibrary::class.java)
                    .tokenUpdater
                    .tokenSubject
                    .onNext(token)
            } else {
                // The coroutine in the application scope may run off the main thread, so the token
                // is posted to the main thread before it reaches the subject.
                AndroidSchedulers.mainThread().scheduleDirect {
                    AndroidServiceLocator
                        .requireFrom(applicationContext)
                        .get(SnsPushLibrary::class.java)
                        .tokenUpdater
                        .tokenSubject
                        .onNext(token)
                }
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Propagate the message to the SNS push library.
        val messageConsumer = AndroidServiceLocator
            .requireFrom(applicationContext)
            .get(SnsPushLibrary::class.java)
            .messageConsumer
        // A true result means the live push library handled the message, so Braze never sees it.
        if (messageConsumer.consume(SnsPushMessage(message.data))) {
            return
        }
        // Let braze display the push message if enabled
        applicationScope.launch {
            // Check if push notifications are enabled
            val appSettings = appSettingsSource.appSettings.first()
            // Only the current settings value is read via first(), so a later toggle does not
            // affect a message that has already arrived.
            if (appSettings.pushNotificationsEnabled) {
                BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this@CalriVexFirebaseMessagingService, message)
            }
        }
    }
}
