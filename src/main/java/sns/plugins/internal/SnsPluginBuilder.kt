/*
 * Builds a plugin by registering extensions, as ready instances or as initializer functions, in a
 * private service locator keyed by descriptor class; build wraps that locator in a plugin that
 * answers lookups from it.
 */
package sns.plugins.internal

import io.wondrous.sns.services.SnsServiceLocator
import sns.plugins.SnsPlugin
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

internal class SnsPluginBuilder {

    private val serviceLocator = SnsServiceLocator()

    fun <T : SnsPluginExtension> registerExtension(
        descriptor: SnsPluginExtensionDescriptor<T>,
        extension: T
    ) {
        serviceLocator.register(descriptor.extensionClass, extension)
    }

    fun <T : SnsPluginExtension> registerInitializer(
        descriptor: SnsPluginExtensionDescriptor<T>,
        initializer: () -> T
    ) {
        serviceLocator.registerLazy(descriptor.extensionClass, initializer)
    }

    fun build(): SnsPlugin {
        // The built plugin holds this same locator, so extensions registered after build are still
        // found.
        return SnsMultiExtensionPlugin(serviceLocator)
    }

    private class SnsMultiExtensionPlugin(
        private val locator: SnsServiceLocator
    ) : SnsPlugin {
        override fun <T : SnsPluginExtension> findExtension(descriptor: SnsPluginExtensionDescriptor<T>): T? {
            return locator.getService(descriptor.extensionClass)
        }
    }

}
