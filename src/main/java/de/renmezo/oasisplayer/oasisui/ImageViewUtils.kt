/*
 * Loads images over HTTP into an ImageView or a CustomTarget callback, decoding them scaled down
 * toward the requested size. loadImage and loadImageToTarget store an ImageFetchJob (job, url,
 * width, height) in the view's tag or in target.job. A repeat call with the same url and size is
 * then ignored, while a changed one cancels the old job and starts a new one. Each job downloads
 * and decodes through loadBitmap on Dispatchers.IO and then hands the bitmap over, to the view on
 * Dispatchers.Main or to the target's callback.
 */
package de.renmezo.oasisplayer.oasisui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.ref.WeakReference

object ImageViewUtils {
    private val client: OkHttpClient = NetworkClient.okHttpClient

    /**
     * Cancels any job recorded in the tag and always clears the shown image, even when no job was
     * found.
     */
    fun cancelImageLoad(imageView: ImageView) {
        (imageView.tag as? ImageFetchJob)?.apply {
            job.cancel()
            imageView.tag = null
        }
        imageView.setImageDrawable(null)
    }

    /**
     * A matching tag returns early even if its job has already finished, so the same url at the
     * same size is never fetched twice for one view.
     */
    fun loadImage(scope: CoroutineScope, imageUrl: String, imageView: ImageView, animate: Boolean) {
        (imageView.tag as? ImageFetchJob)?.apply {
            if (url != imageUrl || width != imageView.width || height != imageView.height) {
                job.cancel()
                imageView.tag = null

                // The tag is now null, so this call takes the launch path below.
                loadImage(scope, imageUrl, imageView, animate)
            }

            return
        }

        imageView.tag = ImageFetchJob(
            scope.launch { fetchImage(imageUrl, imageView, animate) }, imageUrl,
            imageView.width, imageView.height
        )
    }

    data class CustomTarget(val width: Int, val height: Int, val callback: (Bitmap) -> Unit, var job: Any? = null)

    /**
     * Same dedupe rule as loadImage, keyed on the target's fixed width and height instead of the
     * view's current size.
     */
    fun loadImageToTarget(scope: CoroutineScope, imageUrl: String, target: CustomTarget) {
        val imageFetchJob = target.job as? ImageFetchJob
        val width = target.width
        val height = target.height

        if (imageFetchJob != null) {
            if (imageFetchJob.url != imageUrl
                || imageFetchJob.width != width
                || imageFetchJob.height != height
            ) {
                imageFetchJob.job.cancel()
                target.job = null
            } else return
        }

        target.job = ImageFetchJob(
            scope.launch { fetchImageToTarget(imageUrl, target) }, imageUrl,
            width, height
        )
    }

    /**
     * The view size is read when the job starts; a size of 0 turns off downsampling in loadBitmap.
     */
    private suspend fun fetchImage(imageUrl: String, imageView: ImageView, animate: Boolean) {
        // The view is held only weakly across the download, and the result is dropped if the view
        // has been collected.
        val imageViewRef = WeakReference(imageView)
        val targetWidth = imageView.width // Can become 0 if view is gone :/
        val targetHeight = imageView.height // Can become 0 if view is gone :/
        val request = Request.Builder().url(imageUrl).build()
        val bitmap = withContext(Dispatchers.IO) { loadBitmap(request, targetWidth, targetHeight) }

        withContext(Dispatchers.Main) {
            val iv = imageViewRef.get() ?: return@withContext

            if (!animate) {
                // no animation
                iv.setImageBitmap(bitmap)
            } else {
                // quick fade in or out
                when {
                    // Grows the view in from nothing only when an empty view receives a bitmap. A
                    // failed load on a filled view shrinks it out, and all other cases just swap
                    // the bitmap.
                    iv.drawable == null && bitmap != null -> {
                        iv.alpha = 0f
                        iv.scaleX = 0f
                        iv.scaleY = 0f
                        iv.visibility = View.VISIBLE
                        iv.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(300)
                            .setListener(null)
                    }

                    iv.drawable != null && bitmap == null -> {
                        iv.animate()
                            .alpha(0f)
                            .scaleX(0f)
                            .scaleY(0f)
                            .setDuration(300)
                            .setListener(null)
                    }
                }

                iv.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * A null result from loadBitmap never reaches the callback, so the target is not told when a
     * load fails.
     */
    private suspend fun fetchImageToTarget(imageUrl: String, target: CustomTarget) {
        val targetWidth = target.width
        val targetHeight = target.height
        val request = Request.Builder().url(imageUrl).build()
        withContext(Dispatchers.IO) { loadBitmap(request, targetWidth, targetHeight) }
            ?.let { target.callback(it) }
    }

    /**
     * Returns null on any network, empty-body or decode failure, logging the cause for network and
     * decode errors.
     */
    private fun loadBitmap(
        request: Request,
        targetWidth: Int,
        targetHeight: Int,
    ): Bitmap? {
        val opt = BitmapFactory.Options()
        val bytes = try {
            client.newCall(request).execute().use { it.body?.byteStream()?.readBytes() }
        } catch (e: Throwable) {
            Logger.error("Cannot load image at ${request.url}: $e")
            return null
        }

        if (bytes != null) {
            // The first decode only fills outWidth and outHeight, so the sample size can be chosen
            // before pixels are allocated.
            opt.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opt)
            } catch (e: Throwable) {
                Logger.error("Cannot decode image at ${request.url}: $e")
                return null
            }

            opt.inJustDecodeBounds = false

            // BitmapFactory treats any sample size of 1 or less as no scaling. For example, a
            // 2000x1000 image with a 300x200 target has halves of 1000x500; the sizes 1 and 2 pass
            // the loop test, so the result is 4, giving a 500x250 bitmap.
            opt.inSampleSize = when {
                targetWidth <= 0 -> 0
                targetHeight <= 0 -> 0
                opt.outHeight > targetHeight || opt.outWidth > targetWidth -> {
                    val halfHeight = opt.outHeight / 2
                    val halfWidth = opt.outWidth / 2

                    // Calculate the largest inSampleSize value that is a power of 2 and
                    // keeps both
                    // height and width larger than the requested height and width.
                    var sampleSize = 1
                    while ((halfHeight / sampleSize) >= targetHeight
                        && (halfWidth / sampleSize) >= targetWidth) {
                        sampleSize *= 2
                    }
                    sampleSize
                }

                else -> 1
            }

            return try {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opt)
            } catch (e: Throwable) {
                Logger.error("Cannot decode image at ${request.url}: $e")
                null
            }
        }

        return null
    }

    /**
     * Key used to tell whether a pending or finished load already matches the requested url and
     * size.
     */
    private data class ImageFetchJob(val job: Job, val url: String, val width: Int, val height: Int)
}
