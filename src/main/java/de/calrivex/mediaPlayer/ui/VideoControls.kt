/*
 * Draws a full-size overlay with a centered row of rewind, play/pause and forward circle buttons,
 * plus a mute toggle pinned to the right edge. Each button passes its click to a caller lambda.
 * Play/pause and mute also flip a locally remembered flag, so their icon and description switch at
 * once. Those flags are seeded once from isPlaying and isMuted.
 */
package de.calrivex.mediaPlayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.calrivex.ui.theme.getSpacing
import de.calrivex.ui.theme.overlayLight3
import de.renmezo.calrivex.R

@Composable
fun VideoControls(
    isPlaying: Boolean,
    isMuted: Boolean,
    onRewindClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onForwardClick: () -> Unit,
    onMuteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember has no key, so only the first isPlaying value seeds this flag; later values from
    // the caller do not reset it, and only the click below changes it.
    var playing by remember { mutableStateOf(isPlaying) }
    // Same rule as playing: seeded once from isMuted, then flipped only by the mute click.
    var muted by remember { mutableStateOf(isMuted) }
    val spacing = MaterialTheme.getSpacing()
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // spacedBy puts spacing.large only between the three buttons, not before the first or
        // after the last.
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(spacing.large),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Modifier order matters here: size sets the outer circle, clip and background paint
            // it, clickable covers the whole circle, and the trailing padding only shrinks the
            // drawn icon inside it. Color.Unspecified keeps the drawable's own colours.
            Icon(
                painterResource(R.drawable.ic_rewind),
                contentDescription = stringResource(R.string.cd_rewind),
                modifier = Modifier
                    .size(dimensionResource(R.dimen.video_player_rewind_button_size))
                    .clip(CircleShape)
                    .background(overlayLight3)
                    .clickable { onRewindClick() }
                    .padding(spacing.small),
                tint = Color.Unspecified
            )
            // While playing, the button shows ic_pause_video and cd_pause, naming the action a tap
            // will take rather than the current state.
            Icon(
                painterResource(
                    if (playing) R.drawable.ic_pause_video else R.drawable.ic_play_video
                ),
                contentDescription = stringResource(
                    if (playing) R.string.cd_pause else R.string.cd_play
                ),
                modifier = Modifier
                    .size(dimensionResource(R.dimen.video_player_play_button_size))
                    .clip(CircleShape)
                    .background(overlayLight3)
                    .clickable {
                        // The callback runs first, then the flag flips whatever the caller did, so
                        // the icon reverses on every tap.
                        onPlayPauseClick()
                        playing = !playing
                    }
                    .padding(dimensionResource(R.dimen.video_player_play_icon_padding)),
                tint = Color.Unspecified
            )
            Icon(
                painterResource(R.drawable.ic_forward),
                contentDescription = stringResource(R.string.cd_forward),
                modifier = Modifier
                    .size(dimensionResource(R.dimen.video_player_rewind_button_size))
                    .clip(CircleShape)
                    .background(overlayLight3)
                    .clickable { onForwardClick() }
                    .padding(spacing.small),
                tint = Color.Unspecified
            )
        }
        // Padding comes before size here, so it offsets the circle from the right edge and lies
        // outside the clickable area. The description again names the action, so muted shows
        // cd_unmute.
        Icon(
            painterResource(
                if (muted) R.drawable.ic_sound_off else R.drawable.ic_sound_on
            ),
            contentDescription = stringResource(
                if (muted) R.string.cd_unmute else R.string.cd_mute
            ),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(
                    horizontal = dimensionResource(R.dimen.video_player_mute_button_padding_horizontal),
                    vertical = dimensionResource(R.dimen.video_player_mute_button_padding_vertical),
                )
                .size(dimensionResource(R.dimen.video_player_rewind_button_size))
                .clip(CircleShape)
                .background(overlayLight3)
                .clickable {
                    // As with play/pause, the local flag flips after the callback, independent of
                    // the caller's result.
                    onMuteClick()
                    muted = !muted
                }
                .padding(spacing.small),
            tint = Color.Unspecified
        )
    }
}
