/*
 * Creates EasyTrackerActivityProvider during androidx.startup initialization. The context is cast
 * to Application, so any other context type fails with a ClassCastException.
 */
package de.jalrovik.easytracking

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

class EasyTrackerInitializer : Initializer<Any> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    override fun create(context: Context): Any = EasyTrackerActivityProvider(context as Application)
}
