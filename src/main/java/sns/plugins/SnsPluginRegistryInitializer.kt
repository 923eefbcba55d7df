/*
 * Startup initializer, with no dependencies, that registers in the context's service locator a
 * factory creating the plugin registry that the registry helpers require.
 */
package sns.plugins

import android.content.Context
import androidx.startup.Initializer
import io.wondrous.sns.services.AndroidServiceLocator

class SnsPluginRegistryInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        AndroidServiceLocator.requireFrom(context)
            .registerLazy(SnsPluginRegistry::class.java) { SnsPluginRegistry() }
    }

}
