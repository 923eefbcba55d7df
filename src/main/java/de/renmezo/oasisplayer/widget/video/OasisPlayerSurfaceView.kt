/*
 * Turns SurfaceHolder callbacks into the simpler SurfaceCallback pair and forwards them to an
 * optional callback. surfaceChanged is reported as surface creation, so each size or format change
 * hands the surface on again, while surfaceCreated is ignored. detachSurface removes the view from
 * its parent, reports destruction, drops the callback, releases a valid surface and unregisters
 * holderCallback. Detaching from the window also reports destruction and clears the callback, so
 * later holder events are no longer forwarded.
 */
package de.renmezo.oasisplayer.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import de.renmezo.oasisplayer.utils.Logger

class OasisPlayerSurfaceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceCallback {

    override fun onSurfaceCreated(surface: Surface) {
        Logger.debug("onSurfaceCreated($surface)")
        callback?.onSurfaceCreated(surface)
    }

    override fun onSurfaceDestroyed() {
        Logger.debug("onSurfaceDestroyed()")
        callback?.onSurfaceDestroyed()
    }

    /**
     * Surface callback
     */
    var callback: SurfaceCallback? = null

    /**
     * This callback reaches the view only after it is registered on the holder; detachSurface
     * removes it.
     */
    internal val holderCallback = object : SurfaceHolder.Callback {

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Forwarding from surfaceChanged means the size is already known when the consumer
            // gets the surface.
            this@OasisPlayerSurfaceView.onSurfaceCreated(holder.surface)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            this@OasisPlayerSurfaceView.onSurfaceDestroyed()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
        }
    }

    /**
     * The surface is released only if it is still valid. The second release check covers a view
     * that has no parent.
     */
    fun detachSurface() {
        (parent as? ViewGroup)?.let {
            Logger.log("Detaching surface...")
            it.removeView(this)
            onSurfaceDestroyed()
            callback = null
            holder.surface?.takeIf { it.isValid }?.release()
        }
        holder.surface?.takeIf { it.isValid }?.release()
        holder.removeCallback(holderCallback)
    }

    /**
     * Clearing callback stops any later holder event from reaching a consumer that has been
     * detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onSurfaceDestroyed()
        callback = null
    }
}
