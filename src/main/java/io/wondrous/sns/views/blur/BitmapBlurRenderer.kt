/*
 * Blurs bitmaps off the main thread and caches the last source image and its blurred result, so a
 * repeat request for the same image skips the work. renderDrawable turns a drawable into a bitmap
 * and passes it to renderBitmap, while renderCurrent replays whichever cached bitmap matches
 * shouldBlur. Every render call first clears the pending subscription, so only the newest request
 * can deliver an async result. reset cancels any pending work and drops both cached bitmaps.
 */
package io.wondrous.sns.views.blur

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import sns.renderscript.BitmapBlurrer

internal class BitmapBlurRenderer(private val imageView: ImageView) : BlurRenderer(imageView) {
    /**
     * Last image given to renderBitmap; a different image invalidates blurredBitmap.
     */
    private var sourceBitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null
    /**
     * Built on first use, so a renderer that never blurs never creates it.
     */
    private val blurrer by lazy {
        BitmapBlurrer(imageView.context)
    }

    private val disposables = CompositeDisposable()

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun reset() {
        disposables.clear()
        sourceBitmap = null
        blurredBitmap = null
    }

    override fun renderBitmap(
        image: Bitmap,
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Bitmap) -> Unit,
        onFailedRender: (Throwable) -> Unit
    ) {
        val disposables = disposables
        // Disposing the earlier blur keeps a slow, stale result from reaching its callback after a
        // newer request.
        disposables.clear()

        // A different image (by equals) drops the cached blur, and the same image keeps it.
        if (image != sourceBitmap) {
            sourceBitmap = image
            blurredBitmap = null
        }

        if (shouldBlur) {
            val sourceBitmap = sourceBitmap
            val blurredBitmap = blurredBitmap
            // On a cache hit the callback runs synchronously on the caller's thread, unlike the
            // async path below.
            if (blurredBitmap != null) {
                onSuccessfulRender(blurredBitmap)
            } else if (sourceBitmap != null) {
                // The blur runs on the io scheduler and both callbacks arrive on the main thread;
                // an error thrown by blur goes to onFailedRender.
                disposables.add(
                    Observable.fromCallable { blurrer.blur(sourceBitmap, radius) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Cached so a later call with the same image and shouldBlur true
                            // returns at once.
                            this.blurredBitmap = it
                            onSuccessfulRender(it)
                        }, { onFailedRender(it) })
                )
            } else {
                onFailedRender(AbortBlurException)
            }
        } else {
            // Not blurring goes through the failure path with AbortBlurException, and no bitmap is
            // returned.
            onFailedRender(AbortBlurException)
        }
    }

    override fun renderDrawable(
        drawable: Drawable?,
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Drawable) -> Unit,
        onFailedRender: (Throwable) -> Unit
    ) {
        // A BitmapDrawable's own bitmap is reused; any other drawable is rasterized as ARGB_8888.
        val bitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            drawable?.toBitmap(config = Bitmap.Config.ARGB_8888)
        }

        // On success the bitmap is wrapped back in a BitmapDrawable with the view's resources; a
        // null drawable fails with AbortBlurException.
        bitmap?.let {
            renderBitmap(
                it,
                shouldBlur,
                radius,
                { rendered ->
                    onSuccessfulRender(BitmapDrawable(imageView.resources, rendered))
                }, onFailedRender)
        }
            ?: onFailedRender(AbortBlurException)
    }

    override fun renderCurrent(
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Bitmap) -> Unit,
        onFailedRender: (Throwable) -> Unit
    ) {
        // Picks the cached blur or the cached source; when that is null, neither callback is
        // invoked.
        val bitmap = if(shouldBlur) blurredBitmap else sourceBitmap
        if(bitmap != null){
            renderBitmap(bitmap, shouldBlur, radius, onSuccessfulRender, onFailedRender)
        }
    }
}
