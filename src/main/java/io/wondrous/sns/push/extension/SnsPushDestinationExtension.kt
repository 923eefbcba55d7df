/*
 * Plugin extension point supplying an SnsPushDestinationAdapter. The Descriptor's shared companion
 * instance is what SnsPushDestinationPluginAwareAdapter uses to collect these extensions.
 */
package io.wondrous.sns.push.extension

import io.wondrous.sns.push.router.SnsPushDestinationAdapter
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface SnsPushDestinationExtension : SnsPluginExtension {

    fun getDestinationAdapter(): SnsPushDestinationAdapter

    class Descriptor private constructor() : SnsPluginExtensionDescriptor<SnsPushDestinationExtension>(SnsPushDestinationExtension::class.java) {
        companion object {
            val instance = Descriptor()
        }
    }
}
