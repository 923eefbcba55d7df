/*
 * Lottie view that loads an AnimationMedia from a URL, a JSON string, an asset or a sequence, and
 * reports its lifecycle to an AnimationMarkerCallback. loadMedia stores the media and starts
 * loading a composition, passing success to CompositionLoadedListener and failure to onLoadError.
 * When an animation ends or fails to load while the media is a sequence with more than one
 * resource, playNextInSequence loads the rest. Otherwise media is cleared and the callback is
 * told. The media field decides which callback fires, and clearing it stops further reports.
 */
package io.wondrous.sns.ui.views.lottie

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView

import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset

import io.wondrous.sns.ImageLoader

class SnsAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : LottieAnimationView(context, attrs, defStyleAttr) {

    /**
     * Looks up bitmaps in bitmapCache first by asset id, then by file name, and otherwise falls
     * back to the asset's own bitmap.
     */
    class CachedImageAssetDelegate(val imageUrls: Map<String, String>) : ImageAssetDelegate {
        val bitmapCache = mutableMapOf<String, Bitmap?>()
        override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
            return when {
                // containsKey is used so that a key stored with a null bitmap returns null instead
                // of falling through.
                bitmapCache.containsKey(asset.id) -> bitmapCache[asset.id]
                bitmapCache.containsKey(asset.fileName) -> bitmapCache[asset.fileName]
                else -> asset.bitmap
            }
        }
    }

    var imageLoader: ImageLoader? = null
    var media: AnimationMedia? = null
    var callback: AnimationMarkerCallback? = null
    var markerCallbackAdapter: AnimationMarkerCallbackAdapter? = null
    val noopFontAssetDelegate = NoopFontAssetDelegate()

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // Registered once through super at construction, so lifecycle events reach the callback
        // together with the current media.
        super.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) {
                media?.let {
                    callback?.onAnimationStarted(this@SnsAnimationView, it)
                }
            }
            override fun onAnimationCancel(animation: Animator) {
                // Media is cleared before notifying, so an end event after a cancel finds null and
                // reports nothing more.
                media?.also {
                    media = null
                    callback?.onAnimationCanceled(this@SnsAnimationView, it)
                }
            }
            override fun onAnimationEnd(animation: Animator) {
                when {
                    // A sequence continues here, and onAnimationEnded fires only after its last
                    // step.
                    hasMoreInSequence -> playNextInSequence()
                    else -> {
                        media?.also {
                            media = null
                            callback?.onAnimationEnded(this@SnsAnimationView, it)
                        }
                    }
                }
            }
        })
    }

    override fun addAnimatorListener(listener: Animator.AnimatorListener) {
        super.addAnimatorListener(listener)
    }

    override fun cancelAnimation() {
        // This runs before media is cleared, so any cancel event it raises still sees the canceled
        // media.
        super.cancelAnimation()
        markerCallbackAdapter?.also {
            removeUpdateListener(it)
            markerCallbackAdapter = null
        }
        setImageDrawable(null)
        media = null
    }

    fun loadMedia(media: AnimationMedia) {
        // Set first so that hasMoreInSequence and the listeners see the new media.
        this.media = media
        markerCallbackAdapter?.also {
            removeUpdateListener(it)
            markerCallbackAdapter = null
        }

        val composition = when (media) {
            is UrlAnimationMedia -> LottieCompositionFactory.fromUrl(context, media.url)
            is JsonAnimationMedia -> LottieCompositionFactory.fromJsonString(media.json, null)
            is SequenceAnimationMedia -> LottieCompositionFactory.fromUrl(context, media.animationUrl)
            is AssetAnimationMedia -> LottieCompositionFactory.fromAsset(context, media.assetPath)
        }

        markerCallbackAdapter?.also {
            removeUpdateListener(it)
            markerCallbackAdapter = null
        }

        // The media is captured here, so the result is reported against the media that was
        // requested.
        composition.addListener(CompositionLoadedListener(this, media))
        composition.addFailureListener { onLoadError(media, it) }
    }

    private fun onLoadError(media: AnimationMedia, error: Throwable) {
        when {
            // A failed step in a sequence skips to the next resource instead of reporting
            // onFailedToLoad.
            hasMoreInSequence -> playNextInSequence()
            else -> {
                this.media = null
                callback?.onFailedToLoad(this, media, error)
            }
        }
    }

    /**
     * Elvis binds tighter than >, so this reads (size ?: 1) > 1. Non-sequence or null media count
     * as 1, giving false, while three resources give true.
     */
    private val hasMoreInSequence
        get() = (media as? SequenceAnimationMedia)?.resources?.size ?: 1 > 1

    private fun playNextInSequence() {
        if (!hasMoreInSequence) {
            throw IllegalStateException("playNextInSequence() is invalid when !hasMoreInSequence")
        }
        (media as SequenceAnimationMedia).let {
            val resources = it.resources
            // The reduced media keeps the original tag and priority.
            val newPriority = it.priority
            val newTag = it.tag
            // Drops the first resource; the last remaining one is played as a plain URL animation
            val newMedia = if (resources.size <= 1) {
                null
            } else if (resources.size == 2) {
                UrlAnimationMedia(resources[1].animationUrl, resources[1].soundUri, newTag, newPriority)
            } else {
                SequenceAnimationMedia(resources.slice(1 until resources.size), newTag, newPriority)
            }
            check(newMedia != null)
            // Replaces this.media with the reduced media and starts its load.
            loadMedia(newMedia)
        }
    }

    override fun onDetachedFromWindow() {
        // Going through the setVisibility override clears the drawable before the view is
        // detached.
        visibility = View.GONE
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        // Only GONE drops the current image, and INVISIBLE keeps it.
        if (visibility == View.GONE) {
            setImageDrawable(null)
        }
        super.setVisibility(visibility)
    }

    companion object {
        /**
         * Passed as defStyleAttr, where 0 means no default style attribute.
         */
        const val DEFAULT_VALUE = 0
    }
}
