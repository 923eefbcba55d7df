/*
 * Shows a seekbar preview card: the frame bitmap plus its elapsed time, placed above a given
 * screen x. It collects a shared thumbnail flow in a main-thread scope that is started in
 * onAttachedToWindow and cancelled in onDetachedFromWindow. A null bitmap hides the view. The last
 * bitmap shown is kept so that repeated emissions can be skipped.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.card.MaterialCardView

import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator

import de.renmezo.calrivex.R

import kotlin.math.roundToInt

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import androidx.viewbinding.ViewBindings

import databinding.ThumbnailImageViewBinding

class ThumbnailImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    /**
     * Inflates the layout into this view and builds the binding by hand; id always holds the child
     * being looked up, so the exception names the first required view that is missing.
     */
    private val binding: ThumbnailImageViewBinding = run {
        LayoutInflater.from(context).inflate(R.layout.thumbnail_image_view, this)
        // id of the child looked up next, reported if it is missing
        var id = R.id.cardView
        if (ViewBindings.findChildViewById(this, R.id.cardView) as MaterialCardView? != null) {
            id = R.id.image
            val image = ViewBindings.findChildViewById(this, R.id.image) as ImageView?
            if (image != null) {
                id = R.id.timestamp
                val timestamp = ViewBindings.findChildViewById(this, R.id.timestamp) as TextView?
                if (timestamp != null) {
                    return@run ThumbnailImageViewBinding(this, image, timestamp)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
    /**
     * Main-thread scope whose children are the flow collectors; it is reused across attach and
     * detach cycles.
     */
    private val scope = MainScope()
    private val viewModel: ThumbnailViewModel = this.context.getServiceLocator().get(ThumbnailViewModel::class.java)
    private val timeBuilder = StringBuilder(8) // enough to hold 00:00

    init {
        // Lets content draw into the horizontal padding set below.
        clipToPadding = false
        val padding = resources.getDimension(R.dimen.base_padding).toInt()
        setPadding(padding, 0, padding, 0)
        binding.timestamp.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.timestamp_text_size))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            viewModel.thumbnailFlow.collect {
                // Emissions whose bitmap equals the last one shown are skipped entirely, so their
                // position and screenXPosition are not applied.
                if (it.bitmap != bitmap) {
                    if (it.bitmap == null) {
                        visibility = View.GONE
                        binding.image.setImageDrawable(null)
                    } else {
                        visibility = View.VISIBLE
                        binding.image.setImageBitmap(it.bitmap)
                        bitmap = it.bitmap
                        // position is rounded to whole seconds for formatElapsedTime, which writes
                        // into the reused builder; e.g. 65.4 gives 01:05.
                        val formattedTime = DateUtils.formatElapsedTime(timeBuilder, it.position.roundToInt().toLong())
                        binding.timestamp.text = formattedTime

                        val parent = parent as ViewGroup
                        // centre the thumbnail on the given screen position, kept inside the parent
                        val viewWidth = resources.getDimension(R.dimen.thumbnail_width_with_padding).toInt()
                        val inset = viewWidth / 2
                        val xPos = (it.screenXPosition - inset)
                        // E.g. screenXPosition 50 with viewWidth 160 gives inset 80 and xPos -30,
                        // clamped to 0; the upper bound keeps the card from passing the parent's
                        // right edge.
                        this@ThumbnailImageView.x = xPos.coerceIn(0, parent.width - this@ThumbnailImageView.width).toFloat()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the collector and leaves the scope active, so the next attach can launch
        // again.
        scope.coroutineContext.cancelChildren()
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
