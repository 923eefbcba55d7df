/*
 * Context that gives the ServiceLocator out through getSystemService under a custom name. It also
 * hands out an inflater bound to itself, so views inflated with it can reach the locator.
 */
package de.renmezo.oasisplayer.oasisui.servicelocator

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater

class ServiceLocatorContextWrapper(base: Context, private val serviceLocator: ServiceLocator) : ContextWrapper(base) {

    private val layoutInflater by lazy {
        // Cloning the inflater onto this wrapper makes inflated views receive the wrapper as their
        // context, instead of the base context.
        LayoutInflater.from(baseContext).cloneInContext(this)
    }

    override fun getSystemService(name: String): Any? {
        return when {
            Context.LAYOUT_INFLATER_SERVICE == name -> layoutInflater
            "OASIS_SERVICE_LOCATOR" == name -> serviceLocator
            else -> super.getSystemService(name)
        }
    }

    companion object
}
