/*
 * Wires the push library from the host's dependencies. Firebase messages are converted and passed
 * to the router, which shows them through the presenter. Tokens pass from the token source through
 * the updater to the registry. One SnsPushLogger, built on the event tracker, serves both the
 * received-notification reporter and the forwarding activity.
 */
package io.wondrous.sns.push.di

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import com.meetme.util.time.SnsClock
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.push.SnsPushLibrary
import io.wondrous.sns.push.extension.SnsNotificationPluginAwareDecorator
import io.wondrous.sns.push.extension.SnsPushDestinationPluginAwareAdapter
import io.wondrous.sns.push.fcm.FirebaseMessageAdapter
import io.wondrous.sns.push.fcm.FirebaseMessageConverter
import io.wondrous.sns.push.fcm.SnsFirebaseMessagingService
import io.wondrous.sns.push.fcm.di.FirebasePushComponent
import io.wondrous.sns.push.notification.CompositeNotificationDecorators
import io.wondrous.sns.push.notification.PushNotificationChannelDecorator
import io.wondrous.sns.push.notification.PushNotificationIconDecorator
import io.wondrous.sns.push.notification.SnsNotificationPresenter
import io.wondrous.sns.push.notification.SnsNotificationReceivedReporter
import io.wondrous.sns.push.router.SnsPushMessageConsumer
import io.wondrous.sns.push.router.SnsPushNotificationBuilderFactoryImpl
import io.wondrous.sns.push.router.SnsPushRouter
import io.wondrous.sns.push.token.SnsPushTokenRegistry
import io.wondrous.sns.push.token.SnsPushTokenSource
import io.wondrous.sns.push.token.SnsPushTokenUpdater
import io.wondrous.sns.push.tracking.SnsPushEventTracker
import io.wondrous.sns.push.tracking.SnsPushForwardingActivity
import io.wondrous.sns.push.tracking.SnsPushLogger
import io.wondrous.sns.push.tracking.TrackingPushDestinationAdapter
import sns.plugins.getSnsPluginRegistry

/**
 * The push library: messages go through the [SnsPushRouter] to the handlers that plugins register,
 * each shown by the presenter on the default "sns" channel (a plugin's decorator may pick another)
 * and opening, through the forwarding activity that reports the open, the destination a plugin
 * adapts; tokens go through the [SnsPushTokenUpdater] to [tokenRegistry].
 */
internal class SnsPushLibraryComponent(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    tokenRegistry: SnsPushTokenRegistry,
    tokenSource: SnsPushTokenSource,
    logger: SnsLogger,
    eventTracker: SnsPushEventTracker,
) : FirebasePushComponent(), SnsPushComponent {

    /**
     * One logger reports both received and opened pushes, so both reach the same event tracker.
     */
    private val pushLogger = SnsPushLogger(eventTracker)

    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Property initializers run in declaration order, so pushLogger and notificationManager
     * already exist here. The app icon is used unless its resource id is 0, and then the platform
     * chat icon is used instead.
     */
    private val presenter = SnsNotificationPresenter(
        notificationManager,
        CompositeNotificationDecorators(
            PushNotificationIconDecorator(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat),
            PushNotificationChannelDecorator("sns"),
            SnsNotificationPluginAwareDecorator(context)
        ),
        { true },
        SnsNotificationReceivedReporter(NotificationManagerCompat.from(context), pushLogger)
    )

    /**
     * The router gets the presenter above, a tracking wrapper around the plugin destination
     * adapter, a builder factory with a new SnsClock, and the plugin registry taken from context.
     */
    override val messageConsumer: SnsPushMessageConsumer = SnsPushRouter(
        logger,
        presenter,
        TrackingPushDestinationAdapter(SnsPushDestinationPluginAwareAdapter(context)),
        SnsPushNotificationBuilderFactoryImpl(context, SnsClock()),
        context.getSnsPluginRegistry()
    )

    /**
     * The Firebase service receives this same instance in inject(), so each component has exactly
     * one updater.
     */
    override val tokenUpdater = SnsPushTokenUpdater(tokenRegistry, lifecycleOwner, tokenSource)

    /** Gives the forwarding activity the logger that reports opened pushes. */
    val notificationComponent = object : SnsNotificationComponent() {
        // Only sets the tracker, so the activity must be injected before it reports an open.
        override fun injectForwardingActivity(activity: SnsPushForwardingActivity) {
            activity.tracker = pushLogger
        }
    }

    /**
     * Called with the Firebase service's dependencies. Each call makes a new adapter and
     * converter, while tokenUpdater and messageConsumer stay shared.
     */
    override fun inject(deps: SnsFirebaseMessagingService.InnerDeps) {
        deps.tokenUpdater = tokenUpdater
        deps.messageAdapter = FirebaseMessageAdapter(FirebaseMessageConverter(), messageConsumer)
    }
}
