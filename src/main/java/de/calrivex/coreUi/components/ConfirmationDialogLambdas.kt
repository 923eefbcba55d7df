/*
 * Holds a composable lambda that fills every ConfirmationDialog parameter with fixed German
 * profile-deletion texts and no-op callbacks.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

/**
 * Confirm, decline and dismiss all do nothing here.
 */
val confirmationDialogLambda: @Composable () -> Unit = {
    ConfirmationDialog(
        title = "Bist du sicher?",
        text = "Wenn du dein Profil löschst, gehen deine bisherigen Votings, Kommentare und Daten verloren.",
        confirmationButtonText = "Weiter",
        declineButtonText = "Abbrechen",
        onConfirmationClick = {},
        onDeclineClick = {},
        onDismissRequest = {}
    )
}
