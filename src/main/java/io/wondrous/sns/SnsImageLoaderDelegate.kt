package io.wondrous.sns

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import io.wondrous.sns.util.ImageCallback
import java.io.IOException

/**
 * Forwards every call to loader unchanged; only loadSingle adds behaviour on top.
 */
class SnsImageLoaderDelegate(private val loader: ImageLoader) : ImageLoader {

    override fun loadSingle(url: String): io.reactivex.c0_2<Bitmap> {
        // Wraps the blocking loadBitmap, which is marked @WorkerThread and may throw IOException.
        return io.reactivex.c0_2.i { loadBitmap(url) }
    }

    @WorkerThread @Throws(IOException::class)
    override fun loadBitmap(url: String): Bitmap {
        return loader.loadBitmap(url)
    }

    @MainThread
    override fun load(url: String?, target: ImageView, options: ImageLoader.ImageOptions?) {
        loader.load(url, target, options)
    }

    override fun loadWithPlaceholder(url: String?, target: ImageView, options: ImageLoader.ImageOptions?) {
        loader.loadWithPlaceholder(url, target, options)
    }

    @MainThread
    override fun setPlaceholder(@DrawableRes resId: Int, imageView: ImageView) {
        loader.setPlaceholder(resId, imageView)
    }

    @MainThread
    override fun clearImage(imageView: ImageView) {
        loader.clearImage(imageView)
    }

    @MainThread
    override fun loadWithCallback(url: String, callback: ImageCallback) {
        loader.loadWithCallback(url, callback)
    }

    @MainThread
    override fun loadInto(imageView: ImageView, url: String?) {
        loader.loadInto(imageView, url)
    }
}
