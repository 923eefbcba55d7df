/*
 * Wraps a single refreshing flag that SwipeRefreshStatePublisher passes from senders to observers.
 */
package de.calrivex.core.publisher

data class SwipeRefreshState(
    val isRefreshing: Boolean
)
