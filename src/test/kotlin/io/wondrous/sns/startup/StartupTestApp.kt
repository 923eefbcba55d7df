package io.wondrous.sns.startup

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import io.wondrous.sns.services.SnsServiceLocator

/**
 * An application that hands out its service locator, as the app's application does.
 */
class StartupTestApp : Application(), SnsServiceLocator.Provider {
    private val locator = SnsServiceLocator()

    override fun provideServiceLocator() = locator
}

/**
 * Runs the initializers that the manifest lists for androidx.startup (their dependencies first, each
 * once), as its provider does when the app starts: Robolectric creates no providers, and
 * androidx.startup's AppInitializer keeps what it ran across tests.
 */
fun Application.runStartupInitializers() {
    val startup = packageManager
        .getProviderInfo(ComponentName(this, InitializationProvider::class.java), PackageManager.GET_META_DATA)
        .metaData
    val done = mutableSetOf<Class<*>>()
    fun run(type: Class<out Initializer<*>>) {
        if (done.add(type)) {
            val initializer = type.getDeclaredConstructor().newInstance()
            initializer.dependencies().forEach(::run)
            initializer.create(this)
        }
    }
    // The payment offers' graph is made from the live library, which a test application has not.
    val offersNeedTheLiveLibrary = this !is io.wondrous.sns.SnsLive.Provider
    startup.keySet().filter { startup.getString(it) == "androidx.startup" && !(offersNeedTheLiveLibrary && it.startsWith("sns.payments.offers.")) }
        .forEach { @Suppress("UNCHECKED_CAST") run(Class.forName(it) as Class<out Initializer<*>>) }
}
