/*
 * Runs a given callback once a drawable request ends, whether it succeeded or failed, without
 * changing how Glide handles the result.
 */
package io.wondrous.sns.imageloader.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class LoadImageListener(private val onFinished: Runnable) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        onFinished.run()
        // Returning false leaves Glide to deliver the failure to the target as usual.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onFinished.run()
        return false
    }
}
