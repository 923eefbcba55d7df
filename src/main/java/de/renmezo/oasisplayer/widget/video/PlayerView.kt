package de.renmezo.oasisplayer.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisplayer.oasisui.CutInBlock
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode

/**
 * The view a player draws its video into: the surface, kept at the video's aspect ratio, with the
 * subtitles on top. Its one child moves into a dialog in fullscreen (FullscreenToggleView).
 */
class PlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FullscreenToggleView(context, attrs, defStyleAttr) {

    /**
     * The player this view is attached to; OasisPlayer sets it.
     */
    var oasisPlayer: OasisPlayer? = null

    /**
     * While true, the screen stays on during local playback (KeepScreenOnListener).
     */
    var keepScreenOnDuringPlayback = true

    /**
     * The one child: the video, and the image blocks of a cut-in ad when one runs.
     */
    val cutinLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    /**
     * Holds the surface (first child) and the subtitles at the video's aspect ratio.
     */
    val cutinContainer = AspectRatioFrameLayout(context)

    val playerSurfaceView = OasisPlayerSurfaceView(context)

    val subtitleView = SubtitleView(context)

    val cutinController = CutinController()

    var resizeMode: ResizeMode = ResizeMode.Fit
        set(value) {
            field = value
            cutinContainer.resizeMode = value.mode
        }

    init {
        cutinContainer.addView(subtitleView, FrameLayout.LayoutParams(MATCH, MATCH))
        cutinLayout.addView(cutinContainer, LinearLayout.LayoutParams(MATCH, 0, 1f).apply { gravity = Gravity.CENTER })
        addView(cutinLayout, LayoutParams(MATCH, MATCH))
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            private val keepScreenOn = KeepScreenOnListener(this@PlayerView)
            override fun onViewAttachedToWindow(v: View) {
                oasisPlayer?.addUi(keepScreenOn)
            }

            override fun onViewDetachedFromWindow(v: View) {
                oasisPlayer?.removeUi(keepScreenOn)
            }
        })
    }

    fun setAspectRatio(aspectRatio: Float) {
        cutinContainer.setAspectRatio(aspectRatio)
    }

    /**
     * Shows a cut-in ad: the video shrinks and the two image blocks appear once both are loaded.
     */
    fun showCutIn(left: CutInBlock, bottom: CutInBlock, value: JsValue) {
        cutinController.hide(cutinLayout)
        val density = resources.displayMetrics.density
        val leftImage = ImageView(context)
        val bottomImage = ImageView(context)
        val loader = CutinImageLoader { cutinController.show(cutinLayout, leftImage, bottomImage) }
        Glide.with(this).load(left.imageUrl).listener(loader.cutinListener).into(leftImage)
        Glide.with(this).load(bottom.imageUrl).listener(loader.cutinListener).into(bottomImage)
        leftImage.layoutParams = LinearLayout.LayoutParams((left.width * density).toInt(), (left.height * density).toInt())
        bottomImage.layoutParams = LinearLayout.LayoutParams((bottom.width * density).toInt(), (bottom.height * density).toInt())
    }

    /**
     * Puts the image blocks of a cut-in ad around the video and takes them away again.
     */
    inner class CutinController {
        internal fun show(layout: LinearLayout, left: ImageView, bottom: ImageView) {
            (cutinContainer.parent as? ViewGroup)?.removeView(cutinContainer)
            layout.removeAllViews()
            val top = LinearLayout(context)
            top.addView(left)
            top.addView(cutinContainer, LinearLayout.LayoutParams(0, MATCH, 1f))
            layout.addView(top, LinearLayout.LayoutParams(MATCH, 0, 1f))
            layout.addView(bottom)
        }

        fun hide(layout: ViewGroup) {
            if (cutinContainer.parent === layout) return
            (cutinContainer.parent as? ViewGroup)?.removeView(cutinContainer)
            layout.children.toList().forEach { layout.removeView(it) }
            layout.addView(cutinContainer, LinearLayout.LayoutParams(MATCH, 0, 1f))
        }
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
