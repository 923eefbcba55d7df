/*
 * Compound layout for an empty date night list. It inflates its own layout, exposes its child
 * views for callers to fill, and forwards play and learn-more taps to an optional listener.
 * resolveViewResources reads title and message string arrays and an image from a style attribute
 * into a ViewResources. Callers then pick entries from it by index.
 */
package io.wondrous.sns.nextdate.datenight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.resolveStyleResourceId
import io.wondrous.sns.util.extensions.Resources
import io.wondrous.sns.util.extensions.inflate

class DateNightEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * While null, play and learn-more taps do nothing.
     */
    var clickListener: DateNightEmptyViewClickListener? = null

    // the layout has to be inflated before the views below are looked up
    init {
        inflate(R.layout.sns_date_night_empty_view, true)
    }

    val playButton = findViewById<Button>(R.id.sns_dn_empty_view_play_btn)
    val titleView = findViewById<TextView>(R.id.sns_dn_empty_view_title)
    val subtitleView = findViewById<TextView>(R.id.sns_dn_empty_view_subtitle)
    val messageView = findViewById<TextView>(R.id.sns_dn_empty_view_message)
    val confettiView = findViewById<ImageView>(R.id.sns_dn_empty_view_confetti_iv)
    val peopleView = findViewById<ImageView>(R.id.sns_dn_empty_view_people_iv)
    val extensionBanner = findViewById<View>(R.id.sns_dn_empty_view_extension_banner)
    val extensionBannerText = findViewById<TextView>(R.id.sns_date_night_extension_banner_tv)

    /**
     * Placed after the lookups because Kotlin runs initializers and init blocks in declaration
     * order, so playButton is already set here.
     */
    init {
        findViewById<TextView>(R.id.sns_dn_empty_view_learn_more)
            .setOnClickListener { clickListener?.onLearnMoreClick() }
        playButton.setOnClickListener { clickListener?.onPlayClick() }
    }

    /**
     * Each part is null when the style named by styleAttr doesn't resolve the matching attribute,
     * so callers must handle any mix of missing titles, messages and image.
     */
    fun resolveViewResources(@AttrRes styleAttr: Int): ViewResources {
        val context = context
        val titles =
            context.resolveStyleResourceId(styleAttr, R.attr.snsDateNightEmptyViewTitles)?.let { titles ->
                with(Resources) { context.resources.getResourceIds(titles) }
            }
        val messages =
            context.resolveStyleResourceId(styleAttr, R.attr.snsDateNightEmptyViewMessages)?.let { messages ->
                with(Resources) { context.resources.getResourceIds(messages) }
            }
        val image = context.resolveStyleResourceId(styleAttr, android.R.attr.src)
        return ViewResources(titles, messages, image)
    }

    /**
     * Same effect as assigning clickListener directly.
     */
    fun setListener(listener: DateNightEmptyViewClickListener) {
        this.clickListener = listener
    }

    interface DateNightEmptyViewClickListener {
        fun onPlayClick()
        fun onLearnMoreClick()
    }

    data class ViewResources(
        @StringRes val titles: IntArray?,
        @StringRes val messages: IntArray?,
        @DrawableRes val imageDrawable: Int?
    ) {
        /**
         * Null when no array was resolved; an index outside the array throws instead of returning
         * null.
         */
        fun getTitle(index: Int): Int? = titles?.get(index)
        fun getMessage(index: Int): Int? = messages?.get(index)
    }

    companion object {
        const val defaultValue = 0
    }
}
