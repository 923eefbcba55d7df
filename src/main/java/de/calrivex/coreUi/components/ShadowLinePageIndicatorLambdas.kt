/*
 * Holds a composable lambda that shows ShadowLinePageIndicator with five pages and currentPage set
 * to 1.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val shadowLinePageIndicatorLambda: @Composable () -> Unit = {
    ShadowLinePageIndicator(pageCount = 5, currentPage = 1)
}
