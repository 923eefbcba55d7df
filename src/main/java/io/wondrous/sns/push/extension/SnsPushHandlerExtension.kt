/*
 * Plugin extension point supplying an SnsPushHandler. The Descriptor's constructor is private, so
 * its companion instance is the only descriptor for this type.
 */
package io.wondrous.sns.push.extension

import io.wondrous.sns.push.SnsPushHandler
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface SnsPushHandlerExtension : SnsPluginExtension {

    fun getHandler(): SnsPushHandler

    class Descriptor private constructor() : SnsPluginExtensionDescriptor<SnsPushHandlerExtension>(SnsPushHandlerExtension::class.java) {
        companion object {
            val instance = Descriptor()
        }
    }
}
