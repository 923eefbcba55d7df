/*
 * A snapshot rendered by SeekBarView, with all times in milliseconds; the defaults give an
 * invisible, empty bar with no markers or title.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

data class SeekbarState(
    val isVisible: Boolean = false,
    val progressMillis: Long = 0L,
    val durationMillis: Long = 0L,
    val bufferProgressMillis: Long = 0L,
    val isUserSeeking: Boolean = false,
    val isUserSeekingByKey: Boolean = false,
    val seekHeadPositionMillis: Long = 0L,
    val adRollMarkers: List<Int> = emptyList(),
    val videoTitleState: VideoTitleState = VideoTitleState()
)
