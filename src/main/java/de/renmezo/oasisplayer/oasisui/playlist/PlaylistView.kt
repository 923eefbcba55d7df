package de.renmezo.oasisplayer.oasisui.playlist

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.oasisui.vod.PlaylistAction
import de.renmezo.oasisplayer.oasisui.vod.PlaylistViewModel

/**
 * The playlist in the bottom sheet: one row per video; a tap plays that video.
 */
class PlaylistView(context: Context) : RecyclerView(context) {
    private val playlistViewModel = context.getServiceLocator().get(PlaylistViewModel::class.java)

    val playlistAdapter = PlaylistAdapter { index, _ -> playlistViewModel.dispatch(PlaylistAction.PlayIndex(index)) }

    /** The playlist index this view last scrolled to. */
    var currentIndex: Int? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = playlistAdapter
    }

    fun scrollToIndex(index: Int) {
        smoothScrollToPosition(index)
    }
}
