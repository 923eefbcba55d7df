/*
 * Renders VideoControls in CalrivexTheme with both flags true, so it starts on the pause and
 * sound-off icons; the callbacks do nothing.
 */
package de.calrivex.mediaPlayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.CalrivexTheme

@Preview
@Composable
fun VideoControlsPreview() {
    CalrivexTheme {
        VideoControls(
            isPlaying = true,
            isMuted = true,
            onRewindClick = {},
            onPlayPauseClick = {},
            onForwardClick = {},
            onMuteClick = {},
        )
    }
}
