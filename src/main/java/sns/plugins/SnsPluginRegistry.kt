/*
 * Holds plugins in a set; collecting asks each one and skips null results.
 */
package sns.plugins

class SnsPluginRegistry {

    val plugins = mutableSetOf<SnsPlugin>()

    fun <T : SnsPluginExtension> collectExtensions(descriptor: SnsPluginExtensionDescriptor<T>): List<T> {
        return plugins.mapNotNull { it.findExtension(descriptor) }
    }

}
