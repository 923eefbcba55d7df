/*
 * Holds a composable lambda that shows NameInputField with fixed text and a no-op change handler.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val nameInputFieldLambda: @Composable () -> Unit = {
    NameInputField(
        text = "Deine Profilname",
        onValueChange = {}
    )
}
