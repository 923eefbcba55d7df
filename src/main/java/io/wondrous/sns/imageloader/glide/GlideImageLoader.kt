/*
 * Loads remote images, drawable resources and bitmaps through Glide. Every URL first goes through
 * toGlideUri, so the http-to-https rewrite applies to view loads, blocking bitmap fetches and
 * callback bitmap fetches alike, while resource loads skip it. View loads can take ImageOptions,
 * which add transforms, a placeholder and a cross-fade to a single request builder before it is
 * bound to the view; clear cancels whatever was bound.
 */
package io.wondrous.sns.imageloader.glide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import de.renmezo.calrivex.R
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.wondrous.sns.BaseImageLoader
import io.wondrous.sns.ImageLoader.ImageOptions
import io.wondrous.sns.util.BitmapCallback
import java.io.IOException
import java.util.concurrent.ExecutionException

class GlideImageLoader(context: Context) : BaseImageLoader(context) {

    // On Android 9 and above plain http URLs are rewritten to https
    private fun toGlideUri(imageUrl: String): Uri {
        val httpsUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) imageUrl.replaceFirst("^http://".toRegex(), "https://") else imageUrl
        return Uri.parse(httpsUrl)
    }

    @SuppressLint("CheckResult")
    override fun loadImage(url: String?, imageView: ImageView, options: ImageOptions?) {
        // A null url stays null instead of being parsed.
        val requestBuilder = Glide.with(imageView).asDrawable().load(url?.let(this::toGlideUri))
        // apply and transition change this builder in place, so their return values are ignored
        // and CheckResult is suppressed; with null options the image loads with no transform or
        // placeholder.
        if (options != null) {
            if (options.centerCrop) {
                requestBuilder.apply(RequestOptions.centerCropTransform())
            }
            if (options.fitCenter) {
                requestBuilder.apply(RequestOptions.fitCenterTransform())
            }
            if (options.circleCrop) {
                requestBuilder.apply(RequestOptions.circleCropTransform())
            }
            if (options.placeholderResId != 0) {
                requestBuilder.apply(RequestOptions().placeholder(options.placeholderResId))
            }
            // The tinted placeholder is applied after placeholderResId, so it is the last one set
            // when both are given; the colour fallback is used only when neither resource is given
            // and colorPlaceholder is true.
            if (options.tintedPlaceholderResId != 0) {
                val placeholder = ContextCompat.getDrawable(context, options.tintedPlaceholderResId)
                requestBuilder.apply(RequestOptions().placeholder(placeholder))
            } else if (options.colorPlaceholder && options.placeholderResId == 0) {
                val placeholder = ColorDrawable(ContextCompat.getColor(context, R.color.sns_image_placeholder))
                requestBuilder.apply(RequestOptions().placeholder(placeholder))
            }
            if (options.crossFade) {
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
            }
        }
        requestBuilder.into(imageView)
    }

    @SuppressLint("CheckResult")
    override fun loadImage(imageView: ImageView, url: String?) {
        // Same as the three-argument overload with ImageOptions.DEFAULT.
        loadImage(url, imageView, ImageOptions.DEFAULT)
    }

    @Throws(IOException::class)
    override fun getBitmap(url: String): Bitmap {
        val requestBuilder = Glide
            .with(context)
            .asBitmap()
            .load(toGlideUri(url))

        try {
            // Blocks the calling thread until Glide returns the bitmap or fails.
            return requestBuilder.submit().get()
        } catch (e: InterruptedException) {
            throw IOException(e)
        } catch (e: ExecutionException) {
            throw IOException(e)
        }
    }

    override fun getBitmapAsync(url: String, callback: BitmapCallback) {
        // Only a successful load reaches the callback; a failed load produces no call.
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onResult(resource)
            }

            // Nothing to release, since the bitmap was handed to the callback and this target
            // holds no view.
            override fun onLoadCleared(placeholder: Drawable?) {}
        }
        val requestBuilder = Glide
            .with(context)
            .asBitmap()
            .load(toGlideUri(url))
        requestBuilder.into(target)
    }

    override fun clear(imageView: ImageView) {
        Glide.with(imageView).clear(imageView)
    }

    @SuppressLint("CheckResult")
    override fun loadResource(resId: Int, imageView: ImageView) {
        Glide.with(imageView)
                .load(resId)
                .into(imageView)
    }
}
