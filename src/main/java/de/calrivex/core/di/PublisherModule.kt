/*
 * Provides a new SwipeRefreshStatePublisher each time one is injected, not a shared instance.
 */
package de.calrivex.core.di

import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import org.koin.dsl.module

val publisherModule = module {
    factory { SwipeRefreshStatePublisher() }
}
