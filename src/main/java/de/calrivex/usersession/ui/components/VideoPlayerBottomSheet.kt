/*
 * Shows a video player in a Material modal bottom sheet laid over the caller's content and keeps
 * playback in step with the sheet. The caller's expanded flag drives show and hide animations on
 * the shared sheet state, and the sheet's settled value in turn drives play and pause. The media
 * URL is passed to load on every recomposition, before either effect runs.
 */
package de.calrivex.usersession.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import de.calrivex.mediaPlayer.player.MediaPlayer
import de.calrivex.mediaPlayer.ui.VideoPlayer
import de.renmezo.calrivex.R

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VideoPlayerBottomSheet(
    mediaUrl: String,
    expanded: Boolean,
    mediaPlayer: MediaPlayer,
    onCloseClick: () -> Unit,
    videoBottomSheetState: ModalBottomSheetState,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // This scope outlives effect restarts, so a show or hide job started here is not cancelled
    // when expanded flips again.
    val coroutineScope = rememberCoroutineScope()

    // load player
    mediaPlayer.load(mediaUrl)

    // handle play / pause
    LaunchedEffect(videoBottomSheetState.currentValue) {
        // The effect restarts on each settled sheet value: only Expanded plays, while HalfExpanded
        // and Hidden pause.
        when (videoBottomSheetState.currentValue) {
            ModalBottomSheetValue.Expanded -> mediaPlayer.play()
            else -> mediaPlayer.pause()
        }
    }

    val cornerRadius = dimensionResource(id = R.dimen.modal_dialog_background_corner_radius)

    // Only the top corners are rounded; the bottom corners stay square.
    val shape = RoundedCornerShape(
        topStart = cornerRadius,
        topEnd = cornerRadius,
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )

    // handle expanded
    LaunchedEffect(expanded) {
        when(expanded) {
            true -> coroutineScope.launch {
                videoBottomSheetState.show()
            }
            false -> coroutineScope.launch {
                videoBottomSheetState.hide()
            }
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            VideoPlayer(
                autoPlay = (videoBottomSheetState.currentValue == ModalBottomSheetValue.Expanded),
                mediaPlayer = mediaPlayer,
                onCloseClick = onCloseClick,
                modifier = modifier
            )
        },
        sheetState = videoBottomSheetState,
        sheetShape = shape,
        content = content,
    )
}
