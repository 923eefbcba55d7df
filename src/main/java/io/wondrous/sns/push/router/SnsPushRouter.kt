/*
 * Routes an incoming push message to the first handler that accepts it. consume merges the
 * router's handlers with handlers supplied by plugin extensions and resolves the tmg:destination
 * payload value through the optional adapter. It builds one notification builder and offers the
 * same args to each handler in priority order. A handler that throws is logged and counts as
 * declining.
 */
package io.wondrous.sns.push.router

import androidx.annotation.WorkerThread
import io.wondrous.sns.push.SnsPushHandlerArgs
import io.wondrous.sns.push.extension.SnsPushHandlerExtension
import io.wondrous.sns.push.notification.SnsNotificationCallback
import java.util.concurrent.CopyOnWriteArraySet
import io.wondrous.sns.logger.SnsLogger
import sns.plugins.SnsPluginRegistry

class SnsPushRouter(private val logger: SnsLogger,
                    private val presenter: SnsNotificationCallback,
                    private val destinationAdapter: SnsPushDestinationAdapter? = null,
                    private val notificationBuilderFactory: SnsPushNotificationBuilderFactory,
                    private val registry: SnsPluginRegistry = SnsPluginRegistry()
) : SnsPushMessageConsumer {

    private val handlers: MutableSet<PrioritizedPushHandler> = CopyOnWriteArraySet<PrioritizedPushHandler>()

    @WorkerThread
    override fun consume(message: SnsPushMessage): Boolean {
        // Extension handlers are collected again on every call, each at its handler's own
        // priority.
        val extensionHandlers = registry.collectExtensions(SnsPushHandlerExtension.Descriptor.instance).map { PrioritizedPushHandler(it.getHandler()) }.toSet()
        val allHandlers = this.handlers + extensionHandlers
        val destinationString = message.payload["tmg:destination"]
        val destination: SnsPushDestination? = if (destinationString != null) destinationAdapter?.createDestination(destinationString) else null
        val builder = notificationBuilderFactory.createBuilder(message, destination)
        val args = SnsPushHandlerArgs(message, builder, destination)
        var handled = false
        // Handlers are sorted highest priority first, and the loop stops at the first handler that
        // returns true.
        for (it in allHandlers.sorted()) {
            handled = try {
                it.handler.handle(args, presenter)
            } catch (e: Exception) {
                logger.logThrowable(e)
                false
            }
            if (handled) {
                break
            }
        }
        return handled
    }

}

/**
 * Reads the message name from the tmg:name payload key, or null when the key is absent.
 */
fun SnsPushMessage.messageName(): String? {
    return payload["tmg:name"]
}
