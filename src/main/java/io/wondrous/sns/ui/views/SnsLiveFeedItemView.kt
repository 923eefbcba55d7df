/*
 * Binds a live feed card. The constructor inflates the item layout into this view and looks up its
 * child views by id. The public properties and setters then read or write those children directly.
 * Beyond the child references, the only state is a `NumberFormat` for viewer counts.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.selvetor.widget.SquareCardView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate
import java.text.NumberFormat

class SnsLiveFeedItemView : SquareCardView {

    val avatarImage: ImageView
    private val battlesBadge: ImageView
    private val topStreamerBadge: TopStreamerBadge
    private val followingBadge: FollowingBadge
    private val viewersCountView: SnsViewersCountView
    private val descriptionView: TextView
    private val userNameView: TextView

    val debugRecommendedIndicator: View

    /**
     * Uses the default locale at construction, so a count of 12345 shows as 12,345 in an English
     * locale.
     */
    private val numberFormat: NumberFormat = NumberFormat.getInstance()

    var description: CharSequence
        get() = descriptionView.text
        set(value) { descriptionView.text = value }

    /**
     * Takes View visibility constants and passes them straight to the badge;
     * `topStreamerBadgeVisibility` works the same way.
     */
    var followingBadgeVisibility: Int
        get() = followingBadge.visibility
        set(visibility) { followingBadge.visibility = visibility }

    var topStreamerBadgeVisibility: Int
        get() = topStreamerBadge.visibility
        set(visibility) { topStreamerBadge.visibility = visibility }

    var userName: CharSequence?
        get() = userNameView.text
        set(value) { userNameView.text = value }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Children are looked up right after inflation. A layout missing one of these ids fails here,
     * because each result is stored in a non-null property.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(R.layout.sns_feed_item_contents, true)

        avatarImage = findViewById(R.id.sns_broadcast_preview)
        battlesBadge = findViewById(R.id.sns_battles_badge)
        topStreamerBadge = findViewById(R.id.top_streamer_badge)
        followingBadge = findViewById(R.id.follow_badge)
        findViewById<SnsLiveIndicatorView>(R.id.sns_live_indicator)
        viewersCountView = findViewById(R.id.sns_stream_views)
        findViewById<SnsOfflineView>(R.id.sns_offline_indicator)
        findViewById<SnsDistanceLabelView>(R.id.sns_live_distance)
        descriptionView = findViewById(R.id.sns_viewer_stream_description)
        userNameView = findViewById(R.id.sns_viewer_name)
        debugRecommendedIndicator = findViewById(R.id.sns_debug_is_recommended_indicator)
    }

    fun setAvatarIcon(@DrawableRes icon: Int) {
        avatarImage.setImageResource(icon)
    }

    /**
     * A null count hides the viewer badge. Any number, including 0, is formatted, the badge icon
     * is reset to the count view's `defaultIcon`, and the badge is shown.
     */
    fun setUserViews(views: Int?) {
        with(viewersCountView) {
            if (views == null) {
                visibility = View.GONE
            } else {
                text = numberFormat.format(views)

                setIcon(defaultIcon)
                visibility = View.VISIBLE
            }
        }
    }
}
