/*
 * Renders one top-gifter slot by inflating a fixed layout into itself and exposing its photo, name
 * and diamond-count views for callers to fill. It also sets the trophy image from an XML attribute
 * so each rank can differ. Callers get a default-locale number formatter and avatar image options
 * with a round empty-avatar placeholder.
 */
package io.wondrous.sns.broadcast.end.viewer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.util.extensions.inflate
import java.text.NumberFormat

class BroadcastEndViewerTopGifterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val photoView: ImageView
    val nameView: TextView
    val diamondCountView: TextView
    /**
     * Formats with the default locale, so 12345 becomes "12,345" in an English locale.
     */
    val numberFormat = NumberFormat.getNumberInstance()
    val avatarOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        }
    )

    init {
        // Inflation must come first, or the findViewById calls below find nothing and the non-null
        // view fields cannot be set.
        inflate(R.layout.sns_broadcast_end_viewer_top_gifter_view, true)
        // -1 is the sentinel for "no trophy attribute given"; in that case the layout's own trophy
        // image is kept.
        var trophyResId = -1

        // snsTopGifterTrophy holds the trophy drawable, which lets each rank
        // set its own icon from XML.
        context.obtainStyledAttributes(attrs, R.styleable.BroadcastEndViewerTopGifterView, defStyleAttr, 0).use {
            trophyResId = it.getResourceId(R.styleable.BroadcastEndViewerTopGifterView_snsTopGifterTrophy, -1)
        }

        photoView = findViewById(R.id.sns_broadcast_end_viewer_top_gifter_photo)
        nameView = findViewById(R.id.sns_broadcast_end_viewer_top_gifter_name)
        diamondCountView = findViewById(R.id.sns_broadcast_end_viewer_top_gifter_diamond_count)
        findViewById<ImageView>(R.id.sns_broadcast_end_viewer_top_gifter_trophy).apply {
            if (trophyResId != -1) setImageResource(trophyResId)
        }
    }
}
