/*
 * Registers seven plugins with the plugin registry as an androidx.startup Initializer: five that
 * each carry one push handler, one that carries a notification decorator and one that carries a
 * destination adapter. Each plugin is handed to registerPluginLazy as a builder lambda. Each
 * anonymous extension object creates its handler, decorator or adapter in a property initializer,
 * so that object is made when the extension is constructed and every later getter call returns the
 * same instance.
 */
package io.wondrous.sns.push.live.di

import android.content.Context
import androidx.startup.Initializer
import io.wondrous.sns.push.DefaultSnsPushHandler
import io.wondrous.sns.push.SnsPushHandler
import io.wondrous.sns.push.extension.SnsNotificationDecoratorExtension
import io.wondrous.sns.push.extension.SnsPushDestinationExtension
import io.wondrous.sns.push.extension.SnsPushHandlerExtension
import io.wondrous.sns.push.live.SnsFavoriteBlastPushHandler
import io.wondrous.sns.push.live.SnsLiveBroadcastDestinationAdapter
import io.wondrous.sns.push.live.SnsLiveBroadcastPushHandler
import io.wondrous.sns.push.live.SnsLivePushChannelAdapter
import io.wondrous.sns.push.live.SnsNextDatePushHandler
import io.wondrous.sns.push.live.SnsNextGuestPushHandler
import io.wondrous.sns.push.notification.PushNotificationChannelDecorator
import sns.plugins.SnsPluginRegistryInitializer
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginLazy

/**
 * Plugs the live library's pushes into the push library: a plugin for each handler ('streamer
 * went live', favorites blast, next date, next guest, and the default one for any other titled
 * TMG push), one that puts live-broadcast pushes on their own channel, and one that opens the
 * broadcast when such a push is tapped.
 */
class SnsLivePushInitializer : Initializer<Unit> {

    /**
     * The registry's initializer is listed so that androidx.startup runs it before create, which
     * registers plugins into that registry.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(SnsPluginRegistryInitializer::class.java)

    override fun create(context: Context) {
        // The handlers and builder lambdas hold the application context instead of the context
        // passed in, so none of them keeps a shorter-lived context.
        val appContext = context.applicationContext
        // These are factories, not instances, so building the list makes no handler. The favorites
        // blast and default entries take no context and are wrapped in lambdas to fit the type.
        // The default handler gets a function that reads the app's label from its application
        // info.
        listOf<(Context) -> SnsPushHandler>(
            ::SnsLiveBroadcastPushHandler,
            { SnsFavoriteBlastPushHandler() },
            ::SnsNextDatePushHandler,
            ::SnsNextGuestPushHandler,
            { DefaultSnsPushHandler({ it.applicationInfo.loadLabel(it.packageManager) }) }
        ).forEach { create ->
            appContext.registerPluginLazy {
                // There is one plugin per handler. create(appContext) runs when the anonymous
                // extension is constructed, and getHandler then returns that one handler on every
                // call.
                SnsPluginBuilder().apply {
                    registerExtension(SnsPushHandlerExtension.Descriptor.instance, object : SnsPushHandlerExtension {
                        private val handler = create(appContext)
                        override fun getHandler() = handler
                    })
                }.build()
            }
        }
        // The decorator is built once per extension object, over a channel adapter that holds the
        // application context.
        appContext.registerPluginLazy {
            SnsPluginBuilder().apply {
                registerExtension(SnsNotificationDecoratorExtension.Descriptor.instance, object : SnsNotificationDecoratorExtension {
                    private val decorator = PushNotificationChannelDecorator(SnsLivePushChannelAdapter(appContext))
                    override fun getDecorator() = decorator
                })
            }.build()
        }
        // The adapter needs no context. One instance answers every getDestinationAdapter call of
        // this extension.
        appContext.registerPluginLazy {
            SnsPluginBuilder().apply {
                registerExtension(SnsPushDestinationExtension.Descriptor.instance, object : SnsPushDestinationExtension {
                    private val adapter = SnsLiveBroadcastDestinationAdapter()
                    override fun getDestinationAdapter() = adapter
                })
            }.build()
        }
    }
}
