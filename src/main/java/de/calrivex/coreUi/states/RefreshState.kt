/*
 * Bundles a refreshing flag, the refresh callback and a failure flag.
 */
package de.calrivex.coreUi.states

data class RefreshState(val isRefreshing: Boolean, val onRefresh: () -> Unit, val refreshFailed: Boolean)
