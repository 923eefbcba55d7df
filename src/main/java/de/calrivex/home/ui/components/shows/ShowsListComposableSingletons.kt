/*
 * Holds one composable lambda for lazy list items that shows ShowLoadingItem and ignores its Int
 * argument.
 */
package de.calrivex.home.ui.components.shows

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.calrivex.home.ui.components.loading.ShowLoadingItem

internal object ShowsListComposableSingletons {
    val lambda_1: @Composable LazyItemScope.(Int) -> Unit =
        @Composable { ShowLoadingItem() }
}
