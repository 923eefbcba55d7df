/*
 * While visible is true, a full-size translucent overlay with a centered spinner is stacked over
 * the caller's content and takes its touches; when visible is false, only the content is drawn.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.calrivex.ui.theme.colorTransparentBlack

@Composable
fun LoadingScreen(visible: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // Content stays composed whether or not loading is shown, so its state is kept, and
        // drawing it first in the Box puts the overlay above it.
        content()
        if (visible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // Consumes touches so the content below can't be used while loading
                    .clickable {}
                    .background(colorTransparentBlack)
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
