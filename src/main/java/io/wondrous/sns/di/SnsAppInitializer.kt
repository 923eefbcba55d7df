package io.wondrous.sns.di

import android.app.Application
import javax.inject.Provider
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the lifecycle-callbacks provider and a one-way install flag.
 */
class SnsAppInitializer(
    private val application: Application,
    private val callbacks: Provider<Set<@JvmSuppressWildcards Application.ActivityLifecycleCallbacks>>
) {

    /**
     * Starts false; being atomic, concurrent callers agree on a single false-to-true transition.
     */
    private val installed = AtomicBoolean()

    /**
     * Registers the callbacks with the application on the first call; later calls do nothing.
     */
    fun install() {
        if (installed.compareAndSet(false, true)) {
            callbacks.get().forEach(application::registerActivityLifecycleCallbacks)
        }
    }
}
