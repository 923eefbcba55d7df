package io.wondrous.sns

import android.content.Context
import android.graphics.drawable.BitmapDrawable

/**
 * Base of the image loaders: holds the application context and hands callback loads on to
 * [getBitmapAsync].
 */
abstract class BaseImageLoader(context: Context) : ImageLoader {

    protected val context: Context = context.applicationContext ?: context

    override fun load(url: String, callback: ImageLoader.Callback) {
        getBitmapAsync(url) { bitmap -> callback.onSuccess(BitmapDrawable(context.resources, bitmap)) }
    }
}
