/*
 * Loads a plugin class by name so its static initialization runs; a class that cannot be loaded
 * only logs a warning.
 */
package de.renmezo.eve_core.plugin

import timber.log.Timber

object PluginManager {

    @Suppress("SwallowedException")
    fun loadPlugin(className: String) {
        try {
            Class.forName(className)
        } catch (e: Exception) {
            Timber.w("Can't load plugin. Maybe it is not on the classpath: $className")
        }
    }

}
