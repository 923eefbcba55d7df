package io.wondrous.sns.di

import android.app.Application
import my.a_2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the lifecycle-callbacks provider and a one-way install flag.
 */
class SnsAppInitializer(
    application: Application,
    private val callbacks: a_2<Set<@JvmSuppressWildcards Application.ActivityLifecycleCallbacks>>
) {

    /**
     * Starts false; being atomic, concurrent callers agree on a single false-to-true transition.
     */
    private val installed = AtomicBoolean()
}
