package sns.plugins

/**
 * What a plugin hands to the live library; looked up by its class through a [SnsPluginExtensionDescriptor].
 */
interface SnsPluginExtension
