/*
 * Sets up a Glide listener that limits a loaded GIF to a single loop and calls showCutinAction
 * based on the shared atomic flag shown. Because the flag is checked and set in one step, only one
 * load can flip it from false to true.
 */
package de.renmezo.oasisplayer.widget.video

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.atomic.AtomicBoolean

/**
 * showCutinAction runs on whichever thread Glide delivers onResourceReady.
 */
class CutinImageLoader(val showCutinAction: () -> Unit) {
    val shown: AtomicBoolean = AtomicBoolean(false)
    val cutinListener = object : RequestListener<Drawable> {

        override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // Returning false leaves failure handling to Glide, so the target still gets its usual
            // error handling.
            return false;
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            (resource as? GifDrawable)?.setLoopCount(1)
            // The action only runs if the flag had already been set before
            if (shown.getAndSet(true)) {
                showCutinAction()
            }
            // Returning false lets Glide still hand the drawable to the target as usual.
            return false
        }
    }
}
