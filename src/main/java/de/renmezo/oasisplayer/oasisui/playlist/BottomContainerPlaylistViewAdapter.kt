/*
 * Builds or refreshes the playlist strip in the bottom container from the controls state. It
 * reuses the previous view when its context matches, passes the list adapter a diff of items and
 * selection, then scrolls to a newly selected index.
 */
package de.renmezo.oasisplayer.oasisui.playlist

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil

import de.renmezo.oasisplayer.oasisui.container.BottomContainerAdapter
import de.renmezo.oasisplayer.oasisui.controls.ControlsState
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView

class BottomContainerPlaylistViewAdapter : BottomContainerAdapter() {
    override fun createView(
        context: Context,
        screenBreakpoint: OasisControlsView.ScreenBreakpoint,
        state: ControlsState,
        currentView: View?,
    ): PlaylistView? {
        val cellCount = state.playlist.size
        // An empty or single-item playlist gets no view, and returning null covers both cases.
        if (cellCount < 2) {
            return null
        }
        // The previous view is reused only when it belongs to this exact context. Otherwise a
        // fresh view is created.
        val playlistView = (currentView as? PlaylistView)
            ?.takeIf { view -> view.context === context }
            ?: PlaylistView(context)

        val adapter = playlistView.playlistAdapter

        // The diff also runs when only the selected index moved, because DiffCallback uses the
        // selection when matching rows.
        val itemsChanged = state.playlistIndex != adapter.selectedIndex || state.playlist != adapter.items
        if (itemsChanged) {
            val diffCallback = PlaylistAdapter.DiffCallback(adapter.items, state.playlist, adapter.selectedIndex, state.playlistIndex)
            val diff = DiffUtil.calculateDiff(diffCallback)
            // The fields are swapped after the diff is computed from the old values and before it
            // is dispatched, so rebinds triggered by the dispatch read the new list and selection.
            adapter.selectedIndex = state.playlistIndex
            adapter.items = state.playlist
            diff.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
        }

        val newPlaylistIndex = state.playlistIndex
        val oldPlaylistIndex = playlistView.currentIndex
        playlistView.currentIndex = newPlaylistIndex
        // Scrolling happens only when the index actually moves, for example from 2 to 3. A
        // repeated 3 leaves the user's scroll position alone, and null clears currentIndex without
        // scrolling.
        if (newPlaylistIndex != null && newPlaylistIndex != oldPlaylistIndex) {
            playlistView.scrollToIndex(newPlaylistIndex)
        }

        return playlistView
    }

    override fun clear(view: View) {
        controller?.close()
    }
}
