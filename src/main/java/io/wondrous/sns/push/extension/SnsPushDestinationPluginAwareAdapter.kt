/*
 * Resolves a destination string through plugin-supplied adapters, returning the first non-null
 * SnsPushDestination, or null.
 */
package io.wondrous.sns.push.extension

import android.content.Context
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushDestinationAdapter
import sns.plugins.getSnsPluginRegistry

class SnsPushDestinationPluginAwareAdapter(private val context: Context) : SnsPushDestinationAdapter {

    /**
     * Because of asSequence, extensions after the first match are neither asked for an adapter nor
     * queried; with no extensions registered the result is null.
     */
    override fun createDestination(destination: String): SnsPushDestination? {
        // Adapters are asked in order until one returns a destination
        return context.getSnsPluginRegistry().collectExtensions(SnsPushDestinationExtension.Descriptor.instance)
            .asSequence()
            .map { it.getDestinationAdapter() }
            .mapNotNull { it.createDestination(destination) }
            .firstOrNull()
    }
}
