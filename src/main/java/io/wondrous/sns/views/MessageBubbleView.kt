/*
 * Builds a chat-style bubble from an inflated layout that holds a text view and an image badge.
 * Setting the message also registers a one-time global-layout listener. Once the text has lines,
 * that listener picks the badge gravity and a corner radius from the line count, then applies the
 * radii to every state of the background. The badge and message views are looked up lazily, so the
 * lookups run after init has inflated the layout.
 */
package io.wondrous.sns.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import java.util.Locale
import androidx.core.text.TextUtilsCompat

class MessageBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The lookup waits until first access, so it runs after init has inflated the layout; the view
     * it finds is then cached.
     */
    private val badgeLazy: Lazy<ImageView> = lazy {
        findViewById<ImageView>(R.id.sns_inbox_message_badge)
    }
    private val messageLazy: Lazy<TextView> = lazy {
        findViewById<TextView>(R.id.sns_inbox_message)
    }
    val badge: ImageView
        get() = badgeLazy.value
    val message: TextView
        get() = messageLazy.value

    init {
        // Inflates with this view as root, so the children attach straight to this LinearLayout,
        // which is where the lazy lookups search.
        View.inflate(context, R.layout.sns_message_bubble, this)
    }

    /**
     * Sets the text, then waits for layout, because the line count that drives the badge and
     * corner shape is known only after layout.
     */
    private fun setText(text: CharSequence) {
        message.run {
            setText(text)
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // A line count of 0 means the text is not laid out yet, so returning early
                    // keeps the listener for a later pass.
                    if (lineCount == 0) return
                    badge.run {
                        val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                        // With several lines the badge sits at the bottom next to the last line; a
                        // single line keeps it vertically centered.
                        layoutParams.gravity = if (message.lineCount > 1) Gravity.BOTTOM else Gravity.CENTER_VERTICAL
                        this.layoutParams = layoutParams
                    }
                    message.run {
                        // The direction comes from the default locale, not from this view's
                        // resolved layout direction.
                        val isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_LTR
                        val radius = if (lineCount > 1) this@MessageBubbleView.context.resources.getDimension(R.dimen.sns_message_bubble_multi_line_radius) else this@MessageBubbleView.context.resources.getDimension(R.dimen.sns_message_bubble_single_line_radius)
                        if (!isRtl) {
                            // GradientDrawable reads radii as x/y pairs for top-left, top-right,
                            // bottom-right and bottom-left, so a radius of 8 gives
                            // [8,8,8,8,8,8,0,0] and only the bottom-left corner is square.
                            applyCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, 0f, 0f))
                        } else {
                            // In right-to-left locales the square corner moves to the bottom-right
                            // pair.
                            applyCornerRadii(floatArrayOf(radius, radius, radius, radius, 0f, 0f, radius, radius))
                        }
                    }
                    // We only care about the first layout pass
                    this@MessageBubbleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * Resolves the string resource and takes the same layout-dependent path as the CharSequence
     * overload.
     */
    fun setMessage(@StringRes textId: Int) {
        setText(context.getString(textId))
    }

    fun setMessage(message: CharSequence) {
        setText(message)
    }

    /**
     * A resource id of 0 means no badge, so the image is cleared and the view is hidden without
     * taking space; any other id shows it.
     */
    fun setBadge(@DrawableRes badgeId: Int) {
        if (badgeId == 0) {
            badge.run {
                setImageResource(badgeId)
                visibility = View.GONE
            }
        } else {
            badge.run {
                setImageResource(badgeId)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Applies the specified radii to every gradient drawable of the background's state list.
     */
    fun applyCornerRadii(radii: FloatArray) {
        val drawable: Drawable? = background
        if (drawable != null) {
            // The background must be a StateListDrawable whose children are GradientDrawables, or
            // the casts throw; a null background is left untouched. Calling mutate first keeps the
            // radius changes off other views that share the same drawable state.
            val holder = (drawable.mutate() as StateListDrawable).constantState as DrawableContainer.DrawableContainerState
            for (i in holder.children) {
                // Null children are skipped, so only the states that exist are reshaped.
                if (i != null) {
                    (i.mutate() as GradientDrawable).cornerRadii = radii
                }
            }
        }
    }
}
