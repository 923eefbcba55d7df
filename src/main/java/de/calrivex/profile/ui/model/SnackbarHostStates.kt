/*
 * Holds two snackbar hosts, one for positive and one for negative messages.
 */
package de.calrivex.profile.ui.model

import androidx.compose.material.SnackbarHostState

data class SnackbarHostStates(
    val positiveSnackbarHostState: SnackbarHostState,
    val negativeSnackbarHostState: SnackbarHostState
)
