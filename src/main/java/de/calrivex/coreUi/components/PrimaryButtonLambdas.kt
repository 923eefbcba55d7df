/*
 * Holds a composable lambda that shows PrimaryButton with its label taken from a string resource.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable
import de.renmezo.calrivex.R

val primaryButtonLambda: @Composable () -> Unit = {
    PrimaryButton(
        textId = R.string.join_now,
        onClick = {}
    )
}
