/*
 * Startup initializer that registers an overlay coordinator for the application in the service
 * locator. It needs no other initializer to run first.
 */
package io.wondrous.sns.overlays

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import io.wondrous.sns.services.AndroidServiceLocator

class OverlayServiceCoordinatorLocatorInitializer : Initializer<Any> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): Any {
        val application = context.applicationContext as Application
        // When no locator is found, only a warning is logged and no coordinator is registered.
        val serviceLocator = AndroidServiceLocator.from(context)
        if (serviceLocator != null) {
            serviceLocator.register(
                OverlayServiceCoordinator::class.java,
                OverlayServiceCoordinator(application)
            )
        } else {
            Log.w("SnsLive", "SnsServiceLocator is not found. Not registering OverlayServiceCoordinator.")
        }
        // The created value is Unit; the registration is the real effect.
        return Unit
    }
}
