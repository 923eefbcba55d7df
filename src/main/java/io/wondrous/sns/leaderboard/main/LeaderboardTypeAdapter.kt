/*
 * Turns a list of leaderboard spinner items into two kinds of rows: a collapsed row for the chosen
 * item and expanded drop-down rows. Global and contest items share bindItem for their text and
 * icon, while header and empty items show only in the drop-down and can't be clicked. Setting
 * items or selectedPosition to a different value redraws the list, and the drop-down marks the row
 * at selectedPosition with its own text view and selection image.
 */
package io.wondrous.sns.leaderboard.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.meetme.util.android.DimensionUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.leaderboard.LeaderboardSpinnerItem
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.inflate
import kotlin.properties.Delegates

class LeaderboardTypeAdapter(private val context: Context, private val mImageLoader: ImageLoader) : BaseAdapter() {

    /**
     * Only a real change redraws the rows; setting the same index again leaves the views as they
     * are.
     */
    var selectedPosition: Int by Delegates.observable(0) { _, oldValue: Int, newValue: Int ->
        if (oldValue != newValue) {
            notifyDataSetChanged()
        }
    }

    /**
     * A list equal to the current one skips the redraw but still recomputes hasHeaders.
     */
    var items: List<LeaderboardSpinnerItem> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            notifyDataSetChanged()
        }
        // Inside the observer, items already holds newValue, so this flag describes the list that
        // was just assigned.
        hasHeaders = items.filterIsInstance(LeaderboardSpinnerItem.Header::class.java).isNotEmpty()
    }

    /**
     * Read by getDropDownView to choose the horizontal padding of global and contest rows.
     */
    private var hasHeaders: Boolean = false

    override fun getCount(): Int = items.size

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row may have shown a different kind of item, so every branch below sets
        // emptyView, headerText and details again.
        return (convertView ?: parent.inflate(R.layout.sns_leaderboard_type_expanded, false)).apply {
            val expandedText: TextView = findViewById(R.id.sns_leaderboard_type_expanded_text)
            val selectedText: TextView = findViewById(R.id.sns_leaderboard_type_expanded_selected_textview)
            val leaderboardImage: ImageView = findViewById(R.id.sns_leaderboard_expanded_leaderboard_image)
            val selectionImage: ImageView = findViewById(R.id.sns_leaderboard_expanded_selection_image)
            val details: View = findViewById(R.id.leaderboard_type_expanded_details)
            val headerText: TextView = findViewById(R.id.leaderboard_type_header)
            val emptyView: View = findViewById(R.id.leaderboard_type_empty_view)

            when (val item = items[position]) {
                is LeaderboardSpinnerItem.Global,
                is LeaderboardSpinnerItem.Contest -> {
                    // Only one of the two text views shows. With selectedPosition 2, row 2 shows
                    // selectedText and the selection image, and every other row shows
                    // expandedText.
                    expandedText.isVisible = position != selectedPosition
                    selectedText.isVisible = position == selectedPosition
                    selectionImage.isVisible = position == selectedPosition
                    // Text is bound only into the visible view, so the hidden one may keep old
                    // text that is never seen.
                    bindItem((if (position == selectedPosition) selectedText else expandedText), leaderboardImage, item)
                    emptyView.applyFlag(false)
                    headerText.applyFlag(false)
                    details.applyFlag(true)

                    // Items are indented further when the list contains section headers
                    val padding = DimensionUtils.dpToPx(if (hasHeaders) 20 else 16, this@LeaderboardTypeAdapter.context).toInt()
                    // Only the left and right padding change, to 20dp with headers or 16dp
                    // without; top and bottom keep the values the layout set.
                    details.setPadding(padding, details.paddingTop, padding, details.paddingBottom)
                }
                is LeaderboardSpinnerItem.Header -> {
                    emptyView.applyFlag(false)
                    details.applyFlag(false)
                    headerText.applyFlag(true)
                    headerText.setText(item.stringResId)
                }
                is LeaderboardSpinnerItem.EmptyView -> {
                    emptyView.applyFlag(true)
                    headerText.applyFlag(false)
                    details.applyFlag(false)
                }
            }
        }
    }

    override fun getItem(position: Int): Any = items[position]

    /**
     * Ids are plain positions, so the same id can point to a different item after items is
     * reassigned.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The collapsed row uses the same binding as the drop-down, but has no selection markers
        // and no padding changes.
        val view = convertView ?: parent.inflate(R.layout.sns_leaderboard_type_collapsed, false)
        val checkedTextView: TextView = view.findViewById(R.id.sns_leaderboard_collapsed_checkedtextview)
        val collapsedImage: ImageView = view.findViewById(R.id.sns_leaderboard_collapsed_image)
        val item = items[position]

        bindItem(checkedTextView, collapsedImage, item)

        return view
    }

    /**
     * Header and empty rows are disabled, so they can't be clicked in the drop-down; global and
     * contest rows can.
     */
    override fun isEnabled(position: Int): Boolean {
        return when (items[position]) {
            is LeaderboardSpinnerItem.Header -> false
            is LeaderboardSpinnerItem.EmptyView -> false
            else -> true
        }
    }

    /**
     * Only Contest and Global items change the views; headers, empty rows and global sorts not
     * listed below leave the text and image as they were.
     */
    private fun bindItem(textView: TextView, imageView: ImageView, item: LeaderboardSpinnerItem) {
        if (item is LeaderboardSpinnerItem.Contest) {
            val contest = item.snsContest
            textView.text = contest.name
            val options = ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder().apply {
                placeholderResId = R.drawable.sns_ic_leaderboard_contest_icon_error
            })
            // A contest with no logo URL gets the fixed trophy icon. A contest with a URL is
            // loaded through the image loader, with the contest error icon set as the placeholder.
            val iconUrl = contest.style.logoImageUrl
            if (iconUrl != null) {
                mImageLoader.loadImage(iconUrl, imageView, options)
            } else {
                imageView.setImageResource(R.drawable.sns_ic_contest_trophy)
            }
        } else if (item is LeaderboardSpinnerItem.Global) {
            // Sorts other than POPULAR and DIAMONDS, such as LOCATION, reach the no-op branch and
            // bind nothing.
            when (item.leaderboardType) {
                GlobalLeaderboardSort.POPULAR -> {
                    imageView.setImageResource(R.drawable.sns_ic_leader_popular)
                    textView.setText(R.string.sns_leaderboard_tab_most_popular)
                }
                GlobalLeaderboardSort.DIAMONDS -> {
                    imageView.setImageResource(R.drawable.sns_ic_leader_diamond)
                    textView.setText(R.string.sns_leaderboard_tab_top_diamonds)
                }
                else -> {
                    // no-op
                }
            }
        }
    }
}
