package io.wondrous.sns.push.di

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.startup.Initializer
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.push.LazyPushTokenRegistry
import io.wondrous.sns.push.SnsPushLibrary
import io.wondrous.sns.push.token.MutableDelegatePushTokenRegistry
import io.wondrous.sns.push.token.SnsPushTokenRegistry
import io.wondrous.sns.push.token.SnsPushTokenSource
import io.wondrous.sns.push.tracking.NoOpPushEventTracker
import io.wondrous.sns.push.tracking.SnsPushEvent
import io.wondrous.sns.push.tracking.SnsPushEventTracker
import io.wondrous.sns.services.AndroidServiceLocator
import sns.plugins.SnsPluginRegistryInitializer

/**
 * Registers the push library in the service locator and builds it at start, from what the host
 * registers there: the token registry and the push event tracker (the TMG ones, which the live
 * library's builder registers once the live API is up; until then tokens are not registered and
 * events not reported anywhere), a token source and the logger.
 */
class SnsPushInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(SnsPluginRegistryInitializer::class.java)

    override fun create(context: Context) {
        val locator = AndroidServiceLocator.requireFrom(context)
        val appContext = context.applicationContext
        locator.registerLazy(SnsPushLibrary::class.java) {
            SnsPushLibraryComponent(
                appContext,
                ApplicationLifecycleOwner,
                LazyPushTokenRegistry { locator.getService(SnsPushTokenRegistry::class.java) ?: MutableDelegatePushTokenRegistry() },
                locator.getService(SnsPushTokenSource::class.java) ?: SnsPushTokenSource.None,
                locator.getService(SnsLogger::class.java) ?: SnsNoopLogger,
                object : SnsPushEventTracker {
                    override fun track(event: SnsPushEvent) =
                        (locator.getService(SnsPushEventTracker::class.java) ?: NoOpPushEventTracker).track(event)
                }
            )
        }
        locator.registerLazy(SnsNotificationComponent::class.java) {
            (locator.requireService(SnsPushLibrary::class.java) as SnsPushLibraryComponent).notificationComponent
        }
        // built now, so that its token updater listens before the first token arrives
        locator.get(SnsPushLibrary::class.java)
    }
}

/**
 * The application's lifetime: created once and never destroyed, so the token updater keeps
 * registering tokens for as long as the process lives.
 */
private object ApplicationLifecycleOwner : LifecycleOwner {
    override val lifecycle: Lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.CREATED }
}
