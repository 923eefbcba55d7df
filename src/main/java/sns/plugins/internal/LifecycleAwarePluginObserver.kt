/*
 * Keeps a plugin in the registry from onCreate until onDestroy.
 */
package sns.plugins.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import sns.plugins.SnsPlugin
import sns.plugins.SnsPluginRegistry

internal class LifecycleAwarePluginObserver(
    private val registry: SnsPluginRegistry,
    private val plugin: SnsPlugin,
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        // The registry set ignores a plugin already present, so repeats add nothing.
        registry.plugins.add(plugin)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        registry.plugins.remove(plugin)
    }
}
