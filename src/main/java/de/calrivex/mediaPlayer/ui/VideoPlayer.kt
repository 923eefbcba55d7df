/*
 * Shows a video surface with a close button and fading playback controls over a MediaPlayer. Taps
 * on the surface and clicks on the controls set controlsVisible and bump counter. The effect keyed
 * on play state and counter hides the controls three seconds after the last interaction while
 * playing. Each composition also gives the player an end callback that seeks to the start, and
 * starts playback when autoPlay is set and the position is zero.
 */
package de.calrivex.mediaPlayer.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import de.calrivex.coreUi.components.CloseButton
import de.calrivex.mediaPlayer.player.MediaPlayer
import de.calrivex.ui.theme.getSpacing
import kotlinx.coroutines.delay

@Composable
fun VideoPlayer(
    autoPlay: Boolean,
    mediaPlayer: MediaPlayer,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var controlsVisible by remember { mutableStateOf(false) }
    // Bumped on every control interaction so the auto-hide timer restarts.
    var counter by remember { mutableStateOf(0) }

    // A change of either key cancels the running delay and starts a new one, so a tap 2 s into the
    // countdown gives a fresh 3000 ms.
    LaunchedEffect(mediaPlayer.isPlaying(), counter) {
        // When paused or already hidden, nothing is scheduled, so controls shown while paused stay
        // up.
        if (mediaPlayer.isPlaying() && controlsVisible) {
            delay(3000)
            controlsVisible = false
        }
    }
    // This runs in the composable body rather than in an effect, so the callback is handed over
    // again on every recomposition.
    mediaPlayer.doOnEnd {
        mediaPlayer.seekToStart()
    }
    // This is checked during composition, so it also fires whenever the end callback has seeked
    // back to zero and a recomposition follows.
    if (mediaPlayer.getPosition() == 0L && autoPlay) {
        mediaPlayer.play()
        controlsVisible = false
    }

    Box(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth(0.94f)
            .clickable(
                interactionSource = remember {
                    // With no indication, taps on the surface show no ripple.
                    MutableInteractionSource()
                },
                indication = null,
            ) {
                // Taps toggle the controls while playing; while paused they show them.
                if (mediaPlayer.isPlaying()) {
                    controlsVisible = !controlsVisible
                } else {
                    controlsVisible = true
                }
                // A tap that hides the controls also bumps counter, but the effect then finds them
                // hidden and does nothing.
                counter++
            },
        contentAlignment = Alignment.Center
    ) {

        AndroidView(
            factory = {
                StyledPlayerView(it).apply {
                    // The built-in controller is off; VideoControls below takes its place.
                    useController = false
                    player = mediaPlayer.playerProvider.instance
                    // Zoom keeps the aspect ratio and crops the video to fill the view.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        CloseButton(
            onClick = {
                controlsVisible = false
                onCloseClick()
            },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(MaterialTheme.getSpacing().medium)
        )

        AnimatedVisibility(
            visible = controlsVisible,
            modifier = Modifier
                .align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Every handler bumps counter to restart the auto-hide countdown; the seeks step 5000
            // ms either way.
            VideoControls(
                isPlaying = mediaPlayer.isPlaying(),
                isMuted = mediaPlayer.isMuted(),
                onRewindClick = {
                    mediaPlayer.seekBackward(5000L)
                    counter++
                },
                onPlayPauseClick = {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause()
                    } else {
                        mediaPlayer.play()
                    }
                    counter++
                },
                onForwardClick = {
                    mediaPlayer.seekForward(5000L)
                    counter++
                },
                onMuteClick = {
                    if (mediaPlayer.isMuted()) {
                        mediaPlayer.unmute()
                    } else {
                        mediaPlayer.mute()
                    }
                    counter++
                },
            )
        }
    }
}
