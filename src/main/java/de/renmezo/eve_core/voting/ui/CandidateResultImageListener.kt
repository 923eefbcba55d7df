/*
 * On a successful Glide load, the drawable becomes a bitmap and a Palette is generated
 * asynchronously with an empty callback. Returning false lets Glide still deliver the image to its
 * target. On failure, returning true marks the failure as handled, so Glide does not call the
 * target's own failure handling.
 */
package de.renmezo.eve_core.voting.ui

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmapOrNull
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Listener that converts a loaded image into a bitmap for further processing.
 */
internal class CandidateResultImageListener(private val screen: CandidateResultScreen) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // toBitmapOrNull yields null when the drawable cannot be rendered to a bitmap, and in that
        // case no palette is made.
        val bitmap = resource.toBitmapOrNull()

        if (bitmap != null) {
            Palette.from(bitmap).generate { }
        }
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return true
    }

}
