/*
 * Context helpers that fetch the plugin registry from the service locator, add plugins either tied
 * to a lifecycle or wrapped for lazy creation, and run a block on each extension found.
 */
package sns.plugins

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.services.AndroidServiceLocator
import sns.plugins.internal.LifecycleAwarePluginObserver

fun Context.getSnsPluginRegistry(): SnsPluginRegistry {
    return AndroidServiceLocator.requireFrom(this).requireService(SnsPluginRegistry::class.java)
}

fun Context.registerPluginForLifecycle(
    plugin: SnsPlugin,
    owner: LifecycleOwner,
) {
    val registry = getSnsPluginRegistry()
    // The plugin is added on create and removed on destroy of the owner.
    owner.lifecycle.addObserver(LifecycleAwarePluginObserver(registry, plugin))
}

fun Context.registerPluginLazy(pluginProvider: () -> SnsPlugin) {
    val snsServiceLocator = AndroidServiceLocator.requireFrom(this)
    snsServiceLocator.whenRegistered(SnsPluginRegistry::class.java) { snsPluginRegistryProvider ->
        val registry = snsPluginRegistryProvider.get()
        // The wrapper calls pluginProvider only on its first findExtension, then reuses that
        // plugin.
        registry.plugins.add(
            LazyPluginDelegate(lazy { pluginProvider.invoke() })
        )
    }
}

inline fun <T : SnsPluginExtension> SnsPluginRegistry.forEachExtension(
    descriptor: SnsPluginExtensionDescriptor<T>,
    block: (T) -> Unit
) {
    collectExtensions(descriptor).forEach(block)
}
