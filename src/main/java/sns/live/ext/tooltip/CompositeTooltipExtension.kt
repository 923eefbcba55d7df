/*
 * Combines every tooltip extension registered for one descriptor into a single extension. Requests
 * from all of them are merged, and each dismissal is forwarded to every one of them.
 */
package sns.live.ext.tooltip

import android.content.Context
import io.reactivex.Observable
import io.wondrous.sns.services.AndroidServiceLocator
import sns.plugins.SnsPluginExtensionDescriptor
import sns.plugins.SnsPluginRegistry

class CompositeTooltipExtension(
    context: Context,
    descriptor: SnsPluginExtensionDescriptor<out TooltipExtension>,
) : TooltipExtension() {
    /**
     * Resolved on first use through the service locator, so the plugin registry must be available
     * by then.
     */
    private val extensions: List<TooltipExtension> by lazy {
        AndroidServiceLocator.requireFrom(context)
            .requireService(SnsPluginRegistry::class.java)
            .collectExtensions(descriptor)
    }

    override fun observeRequests(): Observable<TooltipRequest> {
        val streams = extensions.map(TooltipExtension::observeRequests)
        return when {
            // With no registered extensions, the stream completes at once.
            streams.isEmpty() -> Observable.empty()
            else -> Observable.mergeArray(*streams.toTypedArray())
        }
    }

    override fun dismiss(id: String) {
        extensions.forEach { it.dismiss(id) }
    }
}
