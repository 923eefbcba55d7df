/*
 * Plugin extension point that supplies an SnsNotificationDecorator. Its Descriptor has a private
 * constructor and is built from this interface's class, so its companion instance is what
 * SnsNotificationPluginAwareDecorator passes to collectExtensions.
 */
package io.wondrous.sns.push.extension

import io.wondrous.sns.push.notification.SnsNotificationDecorator
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface SnsNotificationDecoratorExtension : SnsPluginExtension {

    fun getDecorator(): SnsNotificationDecorator

    class Descriptor private constructor() : SnsPluginExtensionDescriptor<SnsNotificationDecoratorExtension>(SnsNotificationDecoratorExtension::class.java) {
        companion object {
            val instance = Descriptor()
        }
    }
}
