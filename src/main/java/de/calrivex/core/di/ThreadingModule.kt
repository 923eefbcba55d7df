/*
 * Provides Koin singletons for the IO and main dispatchers and an application-wide coroutine
 * scope, each resolved by its string qualifier.
 */
package de.calrivex.core.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.qualifier.named
import org.koin.dsl.module
import timber.log.Timber

val threadingModule = module {
    single<CoroutineDispatcher>(named("BACKGROUND_DISPATCHER")) { Dispatchers.IO }
    single<CoroutineDispatcher>(named("MAIN_DISPATCHER")) { Dispatchers.Main }
    // SupervisorJob stops one failed child from cancelling the rest, uncaught exceptions are only
    // logged, and work runs on the IO dispatcher.
    single(named("APPLICATION_SCOPE")) {
        CoroutineScope(
            SupervisorJob()
                    + get<CoroutineDispatcher>(named("BACKGROUND_DISPATCHER"))
                    + CoroutineExceptionHandler { _, e -> Timber.e(e) }
        )
    }
}
