package io.wondrous.sns.startup

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import io.wondrous.sns.services.SnsServiceLocator

/**
 * An application that hands out its service locator, as the app's application does. [startUp] runs
 * the initializers that the manifest lists for androidx.startup, as its provider does at launch
 * (Robolectric creates no providers, and androidx.startup keeps what it ran across tests).
 */
class StartupTestApp : Application(), SnsServiceLocator.Provider {
    private val locator = SnsServiceLocator()

    override fun provideServiceLocator() = locator

    fun startUp() {
        val startup = packageManager
            .getProviderInfo(ComponentName(this, InitializationProvider::class.java), PackageManager.GET_META_DATA)
            .metaData
        startup.keySet().filter { startup.getString(it) == "androidx.startup" }
            .forEach { (Class.forName(it).getDeclaredConstructor().newInstance() as Initializer<*>).create(this) }
    }
}
