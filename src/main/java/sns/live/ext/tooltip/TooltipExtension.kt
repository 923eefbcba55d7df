package sns.live.ext.tooltip

import io.reactivex.Observable
import sns.plugins.SnsPluginExtension

/**
 * Plug-in used to feed messages into a list of tooltips to render in the viewer
 */
abstract class TooltipExtension : SnsPluginExtension {
    /**
     * Observe events this extension wishes to emit
     */
    abstract fun observeRequests(): Observable<TooltipRequest>

    /**
     * Dismiss a given tooltip by a particular [id]
     */
    open fun dismiss(id: String) {
        // No op by default
    }
}
