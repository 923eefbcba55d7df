package de.jalrovik.easytracking

import android.app.Application
import android.content.Context
import startup.ComponentInitializer

class EasyTrackerInitializer : ComponentInitializer<Any> {
    override fun dependencies(): List<Class<out ComponentInitializer<*>>> = emptyList()
    /**
     * The context is cast to Application, so any other Context type throws ClassCastException.
     */
    override fun create(context: Context): Any = EasyTrackerActivityProvider(context as Application)
}
