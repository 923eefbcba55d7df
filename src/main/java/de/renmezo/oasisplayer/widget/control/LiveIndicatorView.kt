/*
 * Inflates the live indicator layout into itself, checks that its required child views exist,
 * builds a TimeshiftBinding from them and loads two drawables.
 */
package de.renmezo.oasisplayer.widget.control

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import bindings.TimeshiftBinding
import de.renmezo.calrivex.R
import androidx.viewbinding.ViewBindings

/**
 * View to indicate the live status of the stream.
 */
class LiveIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding: TimeshiftBinding
    val liveAnimation: Drawable?
    val notOnEdgeIcon: Drawable?

    init {
        LayoutInflater.from(context).inflate(R.layout.live_indicator_view, this)
        // Look up the required child views; the id of the first missing one is reported
        var missingId = R.id.liveIcon
        // Each lookup runs only if the previous view was found, and missingId moves on before each
        // one, so the exception names the first absent id. For example, a missing liveLabel leaves
        // timeshift null and reports liveLabel.
        val liveIcon = ViewBindings.findChildViewById(this, R.id.liveIcon) as ImageView?
        var timeshift: TextView? = null
        if (liveIcon != null) {
            missingId = R.id.liveLabel
            // liveLabel is only checked for presence and is not passed to the binding.
            if ((ViewBindings.findChildViewById(this, R.id.liveLabel) as TextView?) != null) {
                missingId = R.id.timeshift
                timeshift = ViewBindings.findChildViewById(this, R.id.timeshift) as TextView?
            }
        }
        if (liveIcon == null || timeshift == null) {
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        binding = TimeshiftBinding(this, liveIcon, timeshift)
        // No theme is given, and both fields are nullable to match the return type of
        // ResourcesCompat.getDrawable.
        liveAnimation = ResourcesCompat.getDrawable(resources, R.drawable.live_animation, null)
        notOnEdgeIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_live_not_on_edge, null)
    }
}
