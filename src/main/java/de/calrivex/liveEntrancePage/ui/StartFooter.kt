package de.calrivex.liveEntrancePage.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.calrivex.ui.theme.getSpacing

/**
 * The end of the entrance page's start block (headline and description), before the videos row:
 * no file defines it; written from its one call, it only keeps the block apart from the videos.
 */
@Composable
internal fun StartFooter(modifier: Modifier = Modifier) {
    Spacer(modifier.height(MaterialTheme.getSpacing().medium))
}
