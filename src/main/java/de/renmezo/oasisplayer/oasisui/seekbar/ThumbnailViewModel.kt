/*
 * Keeps a thumbnail preview in step with playback and seeking. start launches a collector on
 * controls state that reloads the fetcher's source when the current resource's first thumbnail URL
 * changes, then fetches the frame at the current position. stop cancels that collector.
 * thumbnailFlow separately turns seekbar state into ThumbnailState while the user seeks, placing
 * the preview inside the range from rangeProvider.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import de.renmezo.oasisplayer.oasisui.Restartable
import de.renmezo.oasisplayer.oasisui.ThumbnailFetcher
import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsState
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.currentResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ThumbnailViewModel(
        val controlsViewModel: ControlsViewModel,
        val seekbarViewModel: SeekbarViewModel,
        val scope: CoroutineScope = MainScope(),
        val thumbnailFetcher: ThumbnailFetcher = VttThumbnailFetcher()
) : ViewModel<Unit, ThumbnailState>, Restartable {

    /**
     * While this is null, thumbnailFlow emits emptyState even during seeking; it is copied into a
     * local per emission so the null check and the call see the same value.
     */
    var rangeProvider: (() -> Pair<Int, Int>)? = null

    private fun extractThumbnailUrl(controlsState: ControlsState) = controlsState.currentResource()?.thumbnails?.firstOrNull()?.url

    override fun start() {
        scope.launch {
            controlsViewModel.stateFlow
                    .distinctUntilChangedBy { extractThumbnailUrl(it) }
                    .onEach { thumbnailFetcher.loadThumbnail(extractThumbnailUrl(it)) }
                    .collectLatest {
                        // Runs only after a URL change, since unchanged URLs are filtered out
                        // above; a null position falls back to 0.0, and a newer URL cancels an
                        // unfinished fetch.
                        thumbnailFetcher.fetchThumbnailAt(it.position ?: 0.0)
                    }
        }
    }

    override fun stop() {
        // Cancels the launched collector but keeps the scope usable, so start can run again.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Changes in other seekbar fields are ignored; mapLatest drops an unfinished fetch when the
     * seek head moves again.
     */
    val thumbnailFlow: Flow<ThumbnailState> = seekbarViewModel.stateFlow
            .distinctUntilChanged { old, new ->
                old.isUserSeeking == new.isUserSeeking && old.seekHeadPositionMillis == new.seekHeadPositionMillis
            }
            .mapLatest { seekbarState ->
                val rangeProvider = rangeProvider
                if (seekbarState.isUserSeeking && rangeProvider != null) {
                    val (min, max) = rangeProvider.invoke()
                    // Map the seek head's share of the duration onto the provided range
                    val percentageSeekhead = seekbarState.seekHeadPositionMillis * 1.0f / seekbarState.durationMillis
                    val seekHeadRange = percentageSeekhead * (max - min)
                    // Example: 30000 of 120000 ms gives 0.25; with range (100, 500) that is 100 +
                    // 100 = 200.
                    val currentValue = seekHeadRange.toInt() + min
                    // The fetcher takes seconds, while the seekbar reports milliseconds.
                    val thumbnailPositionSeconds = seekbarState.seekHeadPositionMillis / 1000.0
                    val thumbnail = thumbnailFetcher.fetchThumbnailAt(thumbnailPositionSeconds)
                    ThumbnailState(thumbnailPositionSeconds, currentValue, thumbnail)
                } else {
                    emptyState
                }
            }


}
