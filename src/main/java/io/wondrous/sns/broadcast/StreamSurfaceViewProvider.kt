/*
 * Supplies a SurfaceView for each stream position, which may be null, plus a non-null preview
 * view.
 */
package io.wondrous.sns.broadcast

import android.view.SurfaceView

interface StreamSurfaceViewProvider {
    fun getSurfaceView(position: Int): SurfaceView?
    fun getPreviewSurfaceView(): SurfaceView
}
