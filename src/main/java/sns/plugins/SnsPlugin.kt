/*
 * Plugins return the extension matching a descriptor, or null.
 */
package sns.plugins

interface SnsPlugin {

    fun <T : SnsPluginExtension> findExtension(descriptor: SnsPluginExtensionDescriptor<T>): T?

}
