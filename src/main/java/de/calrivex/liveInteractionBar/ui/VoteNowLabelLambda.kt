/*
 * Supplies a reusable composable lambda that renders the vote-now label with fixed German text.
 */
package de.calrivex.liveInteractionBar.ui

import androidx.compose.runtime.Composable

val voteNowLabelLambda: @Composable () -> Unit = { VoteNowLabel(text = "Jetzt mitmachen") }
