/*
 * Hosts a video SurfaceView child and an optional frame background view. It watches children while
 * attached to the window and remembers the one SurfaceView it last saw added. That child receives
 * the zOrderMediaOverlay flags, and the layout removes it and re-adds it as the first child so the
 * new order is used. videoFrameAlpha is passed to a background view made in onFinishInflate from
 * the snsVideoFrameBackground attribute, and it has no effect when that attribute is absent.
 */
package io.wondrous.sns.broadcast.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import de.renmezo.calrivex.R

open class SnsVideoContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Exists only when the styled attribute supplied a drawable.
     */
    private var backgroundView: View? = null
    private val backgroundDrawable: Drawable?

    private var surfaceView: SurfaceView? = null
    /**
     * Guards against re-entry: removeView and addView below fire the hierarchy listener, whose
     * onChildViewAdded calls reorderSurface again.
     */
    private var reordering: Boolean = false

    var zOrderMediaOverlay: Boolean = false
        set(value) {
            // Assigning the same value does nothing. With no SurfaceView yet, the value is only
            // stored and is applied when a SurfaceView child is added.
            if (field != value) {
                field = value
                reorderSurface(value)
            }
        }

    var videoFrameAlpha: Float = 0f
        set(value) {
            field = value
            backgroundView?.alpha = value
        }

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SnsVideoContainerLayout)
        backgroundDrawable = styledAttributes.getDrawable(R.styleable.SnsVideoContainerLayout_snsVideoFrameBackground)
        styledAttributes.recycle()
    }

    private fun reorderSurface(toOverlay: Boolean) {
        if (reordering) {
            return
        }

        val surfaceView = this.surfaceView ?: return

        // reset the z-order before applying the requested one
        surfaceView.setZOrderOnTop(false)
        surfaceView.setZOrderOnTop(toOverlay)
        surfaceView.setZOrderMediaOverlay(toOverlay)

        // Trace: removeView makes onChildViewRemoved clear surfaceView. Then addView makes
        // onChildViewAdded restore it, and its nested reorderSurface call returns early because
        // reordering is true.
        reordering = true
        removeView(surfaceView)
        addView(surfaceView, 0)
        reordering = false
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // SurfaceView children are tracked only from attachment on; one added earlier isn't seen
        // until it is added again.
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                if (child is SurfaceView) {
                    surfaceView = child
                    reorderSurface(zOrderMediaOverlay)
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {
                if (child == surfaceView) {
                    surfaceView = null
                }
            }
        })
    }

    /**
     * Drops the listener and the surface reference so nothing is reordered while detached.
     */
    override fun onDetachedFromWindow() {
        setOnHierarchyChangeListener(null)
        surfaceView = null
        super.onDetachedFromWindow()
    }

    final override fun onFinishInflate() {
        super.onFinishInflate()
        // The check keeps a second inflation pass from adding a second background view.
        if (backgroundView == null) {
            backgroundDrawable?.let { drawable ->
                val view = View(context).apply {
                    id = ViewCompat.generateViewId()
                    background = drawable
                }
                // The view is added as the last child, and its alpha stays at the View default
                // until videoFrameAlpha is next assigned.
                backgroundView = view
                addView(view)
            }
        }
    }
}
