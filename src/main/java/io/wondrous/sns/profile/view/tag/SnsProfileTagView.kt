/*
 * Shows one profile tag as an icon plus up to two of its texts, and on a tap opens a tooltip
 * reading the category name, a colon and all the texts. Each tooltip reports shown and hidden
 * events through TooltipCallback so the parent layout can swap constraint sets, which is why
 * container and both ConstraintSets are public. onInterceptTouchEvent captures whether a tooltip
 * is showing before the click listener runs, and showTooltip uses that capture to decide whether a
 * tap closes or opens it.
 */
package io.wondrous.sns.profile.view.tag

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.ImageViewCompat
import android.text.TextUtils
import de.renmezo.calrivex.R
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import java.util.Locale

class SnsProfileTagView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    private var profileTag: ProfileTag? = null

    fun bind(profileTag: ProfileTag) {
        // An equal tag is not rebound; a new tag first dismisses any tooltip built from the old
        // one.
        if (this.profileTag == profileTag) return
        this.profileTag = profileTag
        tooltip?.dismiss()
        tooltip = null

        // With limit 2, texts a, b and c show as "a, b, ...", while the tooltip joins them all.
        text.text = profileTag.resolveTexts(context).joinToString(limit = 2)

        val iconTint = defaultIconTintColor
        if (profileTag.iconResId != 0) {
            icon.setImageResource(profileTag.iconResId)
            ImageViewCompat.setImageTintList(icon, iconTint)
        } else {
            icon.visibility = View.GONE
        }
    }

    var tooltipCallback: TooltipCallback? = null

    interface TooltipCallback {
        fun onTooltipShown(view: SnsProfileTagView)
        fun onTooltipHidden()
    }

    private val icon: ImageView
    private val text: TextView
    val container: ConstraintLayout
    val textConstraints: ConstraintSet
    val iconOnlyConstraints: ConstraintSet

    /**
     * Uses the theme attribute when present, turning a resource reference into a colour state list
     * and a raw value into a single colour; without the attribute the built-in tint resource is
     * used.
     */
    private val defaultIconTintColor by lazy {
        val typedValue = TypedValue()
        val theme = context.theme
        if (theme.resolveAttribute(R.attr.snsProfileTagIconColor, typedValue, true)) {
            if (typedValue.resourceId != 0) {
                AppCompatResources.getColorStateList(context, typedValue.resourceId)
            } else {
                ColorStateList.valueOf(typedValue.data)
            }
        } else {
            AppCompatResources.getColorStateList(context, R.color.sns_profile_tag_icon_tint)
        }
    }

    private var tooltip: Tooltip? = null
    /**
     * Whether the tooltip was showing when the current touch began, recorded before the click
     * listener runs.
     */
    internal var isTooltipShowing: Boolean = false

    init {
        View.inflate(context, R.layout.sns_profile_tag_item, this)
        icon = findViewById(R.id.sns_profile_tag_icon)
        text = findViewById(R.id.sns_profile_tag_text)
        container = findViewById(R.id.sns_profile_tag_constraint)
        // Clones the inflated layout so the text layout can be restored after the icon-only set
        // has been applied.
        textConstraints = ConstraintSet().apply {
            clone(container)
        }
        iconOnlyConstraints = ConstraintSet().apply {
            load(context, R.layout.sns_profile_tag_item_icon_only_constraint)
        }

        setOnClickListener {
            showTooltip(context)
        }
    }

    private fun showTooltip(context: Context) {
        val tag = profileTag ?: return
        val text = tag.resolveTexts(context).joinToString()
        val tagName = context.getString(tag.categoryResId)
        val tooltipText = "$tagName: $text"
        val existingTooltip = tooltip
        // A tap that began while the tooltip was open only clears it, so that same tap does not
        // reopen it.
        if (existingTooltip != null && isTooltipShowing) {
            if (existingTooltip.isShowing) {
                existingTooltip.dismiss()
            }
            tooltip = null
            return
        }

        val builder = Tooltip.Builder(this.context)
        // Direction comes from the default locale, not from this view's layout direction.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_LTR
        if (isRtl) {
            // In RTL the tooltip is anchored to a point measured back from the parent's width
            val location = IntArray(2)
            getLocationOnScreen(location)
            val parentWidth = (parent as View).measuredWidth
            // For example, pivotX 40, right 300 and parent width 500 give an x of 20 + 300 - 500 =
            // -180.
            location[0] = (pivotX / 2 + right).toInt() - parentWidth
            builder.anchor(location[0], location[1])
        } else {
            builder.anchor(this)
        }
        builder.styleId(R.style.SnsProfileView_TagToolTipOverlayStyle)
            .text(tooltipText)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
        builder.floatingAnimation(null)
        builder.overlay(false)
        // Caps the tooltip width at this tag view's measured width.
        builder.maxWidth(measuredWidth)
        builder.arrow(false)
        builder.customView(R.layout.sns_profile_tag_tooltip, R.id.sns_profile_tooltip_text)
            .create()
            .apply {
                // Records whether onTooltipShown was sent, so a failure reports hidden only to
                // balance an earlier shown, keeping the layout's open count from going below zero.
                var prepared = false
                doOnPrepare {
                    (it.contentView.parent as View?)?.fitsSystemWindows = false
                    prepared = true
                    tooltipCallback?.onTooltipShown(this@SnsProfileTagView)
                }
                doOnHidden {
                    tooltipCallback?.onTooltipHidden()
                    tooltip = null
                }
                doOnFailure {
                    if (prepared) {
                        tooltipCallback?.onTooltipHidden()
                    }
                }

                show(this@SnsProfileTagView.parent as View, Tooltip.Gravity.TOP)
                tooltip = this
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detaching happens when setTags removes all tag views, so their open tooltips are
        // dismissed here.
        tooltip?.dismiss()
        tooltip = null
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        isTooltipShowing = tooltip?.isShowing == true
        return super.onInterceptTouchEvent(event)
    }
}
