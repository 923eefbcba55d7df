/*
 * Base plugin answering extension lookups from its own service locator, keyed by the descriptor's
 * extension class.
 */
package sns.plugins

import io.wondrous.sns.services.SnsServiceLocator

abstract class BaseSnsPlugin : SnsPlugin {

    val serviceLocator = SnsServiceLocator()

    override fun <T : SnsPluginExtension> findExtension(
        descriptor: SnsPluginExtensionDescriptor<T>
    ): T? {
        return serviceLocator.getService(descriptor.extensionClass)
    }

}
