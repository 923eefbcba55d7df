package io.wondrous.sns

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import io.reactivex.Single
import io.wondrous.sns.util.BitmapCallback
import java.io.IOException

/**
 * Loads the library's images (avatars, gifts, badges) into views; the host hands in the
 * implementation.
 */
interface ImageLoader {

    fun loadImage(url: String?, imageView: ImageView, options: ImageOptions?)

    fun loadImage(imageView: ImageView, url: String?)

    fun load(url: String?, imageView: ImageView, options: ImageOptions?) = loadImage(url, imageView, options)

    fun load(imageView: ImageView, url: String?) = loadImage(imageView, url)

    /** Loads [url] and hands the image to [callback] instead of a view. */
    fun load(url: String, callback: Callback)

    fun loadResource(@DrawableRes resId: Int, imageView: ImageView)

    /** Blocks until the image is decoded: not for the main thread. */
    @Throws(IOException::class)
    fun getBitmap(url: String): Bitmap

    fun getBitmapAsync(url: String, callback: BitmapCallback)

    /** The image at [url] as a bitmap, decoded when subscribed; an error without a url. */
    @Suppress("UNUSED_PARAMETER")
    fun loadBitmap(context: Context, url: String?): Single<Bitmap> = Single.fromCallable { getBitmap(requireNotNull(url)) }

    fun clear(imageView: ImageView)

    interface Callback {
        fun onSuccess(drawable: Drawable)

        fun onError(errorDrawable: Drawable?)
    }

    /**
     * How an image is shown: its transformation, placeholder and whether it fades in. Flags that
     * are set are applied in the order centerCrop, fitCenter, circleCrop.
     */
    class ImageOptions(builder: Builder) {
        val centerCrop = builder.centerCrop
        val fitCenter = builder.fitCenter
        val circleCrop = builder.circleCrop
        @DrawableRes
        val placeholderResId = builder.placeholderResId
        @DrawableRes
        val tintedPlaceholderResId = builder.tintedPlaceholderResId
        val crossFade = builder.crossFade
        /** A plain colour shows while the image loads (when no placeholder drawable is set). */
        val colorPlaceholder = builder.colorPlaceholder

        class Builder() {
            var centerCrop = false
            var fitCenter = false
            var circleCrop = false
            @DrawableRes
            var placeholderResId = 0
            @DrawableRes
            var tintedPlaceholderResId = 0
            var crossFade = false
            var colorPlaceholder = false

            constructor(from: ImageOptions) : this() {
                centerCrop = from.centerCrop
                fitCenter = from.fitCenter
                circleCrop = from.circleCrop
                placeholderResId = from.placeholderResId
                tintedPlaceholderResId = from.tintedPlaceholderResId
                crossFade = from.crossFade
                colorPlaceholder = from.colorPlaceholder
            }
        }

        companion object {
            private fun options(block: Builder.() -> Unit) = ImageOptions(Builder().apply(block))

            /** Untransformed, no placeholder. */
            @JvmField
            val NONE = options { }

            /** Untransformed, fading in. */
            @JvmField
            val DEFAULT = options { crossFade = true }

            @JvmField
            val CENTER_CROP = options { centerCrop = true }

            /** Round user pictures. */
            @JvmField
            val AVATAR = options { circleCrop = true; crossFade = true }

            /** Profile pictures filling their view. */
            @JvmField
            val PROFILE = options { centerCrop = true; crossFade = true }

            @JvmField
            val BACKGROUND = options { centerCrop = true; crossFade = true }

            /** Previews of media picked on the device. */
            @JvmField
            val PREVIEW = options { centerCrop = true }
        }
    }
}
