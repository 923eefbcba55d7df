package sns.plugins

/**
 * Plugin used by [registerPluginLazy] so that the wrapped plugin is not created
 * until one of its extensions is looked up.
 */
internal class LazyPluginDelegate(private val delegate: Lazy<SnsPlugin>) : SnsPlugin {
    /**
     * The wrapped plugin is built on the first lookup; Kotlin's default lazy is synchronized, so
     * it is built once.
     */
    override fun <T : SnsPluginExtension> findExtension(descriptor: SnsPluginExtensionDescriptor<T>): T? {
        return delegate.value.findExtension(descriptor)
    }
}
