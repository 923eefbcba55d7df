/*
 * Fills all available space with a red background and shows only the text "Channels"; the caller's
 * modifier is applied before size and background.
 */
package de.calrivex.ui.search.categoryTabs.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ChannelsSearchScreen(modifier: Modifier = Modifier) {
	Box(
		modifier = modifier
			.fillMaxSize()
			.background(Color.Red)
	) {
		Text("Channels")
	}
}
