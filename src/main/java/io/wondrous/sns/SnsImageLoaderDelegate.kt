/*
 * Forwards every ImageLoader call to the wrapped loader. It adds an Rx Single form of getBitmap
 * and a second name for three-argument loadImage. Thread annotations show which calls belong on
 * the main thread and which block.
 */
package io.wondrous.sns

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import io.reactivex.Single
import io.wondrous.sns.util.BitmapCallback
import java.io.IOException

class SnsImageLoaderDelegate(private val loader: ImageLoader) : ImageLoader {

    /**
     * The Single is cold, so the load starts only when it is subscribed. Callers choose the worker
     * scheduler, and an IOException reaches subscribers as an error.
     */
    fun loadSingle(url: String): Single<Bitmap> {
        // Wraps the blocking getBitmap, which is marked @WorkerThread and may throw IOException.
        return Single.fromCallable { getBitmap(url) }
    }

    @WorkerThread @Throws(IOException::class)
    override fun getBitmap(url: String): Bitmap {
        return loader.getBitmap(url)
    }

    override fun getBitmapAsync(url: String, callback: BitmapCallback) {
        loader.getBitmapAsync(url, callback)
    }

    @MainThread
    override fun loadImage(url: String?, imageView: ImageView, options: ImageLoader.ImageOptions?) {
        loader.loadImage(url, imageView, options)
    }

    /**
     * Calls the same three-argument loadImage with the same arguments and adds no placeholder
     * handling of its own.
     */
    fun loadWithPlaceholder(url: String?, target: ImageView, options: ImageLoader.ImageOptions?) {
        loader.loadImage(url, target, options)
    }

    @MainThread
    override fun loadResource(@DrawableRes resId: Int, imageView: ImageView) {
        loader.loadResource(resId, imageView)
    }

    @MainThread
    override fun clear(imageView: ImageView) {
        loader.clear(imageView)
    }

    @MainThread
    override fun load(url: String, callback: ImageLoader.Callback) {
        loader.load(url, callback)
    }

    @MainThread
    override fun loadImage(imageView: ImageView, url: String?) {
        loader.loadImage(imageView, url)
    }
}
