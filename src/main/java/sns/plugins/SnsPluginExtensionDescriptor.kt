/*
 * Names an extension type by its class, the lookup key.
 */
package sns.plugins

open class SnsPluginExtensionDescriptor<T : SnsPluginExtension>(
    val extensionClass: Class<T>
)
