package de.renmezo.oasisplayer.widget.video.layout

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

/**
 * How the video is fitted into the PlayerView, as ExoPlayer's AspectRatioFrameLayout does it.
 */
enum class ResizeMode(val mode: Int) {
    Fit(AspectRatioFrameLayout.RESIZE_MODE_FIT),
    FixedWidth(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH),
    FixedHeight(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT),
    Fill(AspectRatioFrameLayout.RESIZE_MODE_FILL),
    Zoom(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
}
