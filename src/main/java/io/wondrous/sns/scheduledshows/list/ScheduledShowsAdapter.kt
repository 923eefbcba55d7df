/*
 * Binds a paged list of scheduled shows into RecyclerView rows and passes row clicks to the
 * lambdas given to the constructor. submitList fills favoriteStreamerIds and subscribedShowIds
 * from the shows already loaded, and a page callback adds to them as later pages load.
 * onBindViewHolder and toScheduledShowState read those sets rather than each item's own flags. The
 * caller sets currentUserId, startWindowMillis and maxLines, which take effect on the next bind.
 * ScheduledShowDiff keys rows by id and reports shows near their start as changed, so their
 * time-dependent controls are bound again.
 */
package io.wondrous.sns.scheduledshows.list

import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.isVisible
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.util.DateUtils
import io.wondrous.sns.util.extensions.inflate
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class ScheduledShowsAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: (ScheduledShowState) -> Unit,
    private val editClickListener: (ScheduledShow) -> Unit,
    private val onSubscribeListener: (ScheduledShowState) -> Unit,
    private val onStartShowListener: () -> Unit
) : PagedListAdapter<ScheduledShow, ScheduledShowsAdapter.ScheduledShowHolder>(ScheduledShowDiff()) {

    companion object

    class ScheduledShowDiff : DiffUtil.ItemCallback<ScheduledShow>() {
        /**
         * One hour in millis. When a show starts less than an hour from now, or has already
         * started, areContentsTheSame returns false even for equal items. Example: a show starting in 30 minutes
         * gives now + 60 min > startTime, so false.
         */
        private val startedShowDiffThreshold = TimeUnit.HOURS.toMillis(1)

        /**
         * Returning false here makes the row rebind, so canStartShow in onBindViewHolder is
         * checked again against the current time.
         */
        override fun areContentsTheSame(oldItem: ScheduledShow, newItem: ScheduledShow) =
            System.currentTimeMillis() + startedShowDiffThreshold <= newItem.startTimestamp && oldItem == newItem

        /**
         * Rows match by id alone, so an edited show with the same id updates its row in place
         * instead of being removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: ScheduledShow, newItem: ScheduledShow) = oldItem.id == newItem.id
    }

    /**
     * Both sets are added to in submitList; only the fragment's subscription changes remove
     * entries, so a flag stays once any submitted list has set it.
     */
    val favoriteStreamerIds = mutableSetOf<String>()
    val subscribedShowIds = mutableSetOf<String>()
    /**
     * Applied to the description in onBindViewHolder, so rows that are already bound keep the old
     * value until they bind again.
     */
    var maxLines = 4

    /**
     * Each holder looks up its views once. The listeners set in init find the bound show at click
     * time through item(), so a recycled holder reports its current show, not the one it held when
     * created.
     */
    inner class ScheduledShowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.sns_scheduled_shows_item, false)) {

        val time: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_time)
        val rsvpBell: ToggleButton = itemView.findViewById(R.id.sns_scheduled_show_item_bell)
        val edit: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_edit)
        val startShow: View = itemView.findViewById(R.id.sns_scheduled_show_item_start_show)
        val title: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_title)
        /**
         * This assumes the background image's drawable is a LevelListDrawable. Any other drawable
         * throws ClassCastException when the holder is created. Its level is set per item in onBindViewHolder.
         */
        val userBackground = (itemView.findViewById<ImageView>(R.id.sns_scheduled_show_item_user_background).drawable as LevelListDrawable)
        val userPhoto: ImageView = itemView.findViewById(R.id.sns_scheduled_show_item_user_photo)
        val favorite: View = itemView.findViewById(R.id.sns_scheduled_show_item_favorite)
        val liveIndicator: View = itemView.findViewById(R.id.sns_scheduled_show_item_live_indicator)
        val topStreamerBadge: View = itemView.findViewById(R.id.topStreamerBadge)
        val topGifterBadge: ImageView = itemView.findViewById(R.id.topGifterBadge)
        val username: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_username)
        val description: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_description)
        val photoOptions: ImageLoader.ImageOptions

        /**
         * Gives null when the holder has no adapter position, and getItem gives null for a
         * placeholder that has not loaded, so a click in either case does nothing.
         */
        private fun item() = adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }

        init {
            // The default options are copied with a profile placeholder, built once per holder and
            // reused by every bind.
            val photoOptionsBuilder = ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT)
            photoOptionsBuilder.placeholderResId = R.drawable.sns_ic_profile_50
            photoOptions = ImageLoader.ImageOptions(photoOptionsBuilder)
            itemView.setOnClickListener { item()?.let { clickListener(it.toScheduledShowState()) } }
            edit.setOnClickListener { item()?.let { editClickListener(it) } }
            // The bell has already toggled: its state is the one asked for.
            rsvpBell.setOnClickListener { item()?.let { onSubscribeListener(it.toScheduledShowState(rsvpBell.isChecked)) } }
            // Unlike the other listeners, this one does not look up the item and only signals that
            // a show should start.
            startShow.setOnClickListener { onStartShowListener() }
        }
    }

    var currentUserId: String = ""
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    private val dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
    /**
     * The owner's start button shows when the show begins sooner than this many millis from now.
     * With 900000 (15 minutes), a show 10 minutes away gives 600000 < 900000, so start is shown.
     * With the default 0, start shows only once the start time has passed.
     */
    var startWindowMillis = 0

    /** The show's state as this list shows it. */
    private fun ScheduledShow.toScheduledShowState(subscribed: Boolean = id in subscribedShowIds) =
        ScheduledShowState(this, subscribed, streamerId in favoriteStreamerIds)

    override fun onBindViewHolder(holder: ScheduledShowHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            val showDate = Date(item.startTimestamp)
            // Shows without a category, and shows on today's date, get a time alone. Other shows
            // get a short date and time.
            val formattedDate = if (it.category == null || DateUtils.isToday(showDate)) {
                Calendar.getInstance().apply { timeInMillis = it.startTimestamp }.run {
                    // A start of exactly 12:00 local time shows the noon string instead of the
                    // formatted time.
                    if (get(Calendar.HOUR_OF_DAY) == 12 && get(Calendar.MINUTE) == 0) {
                        holder.itemView.resources.getString(R.string.sns_noon)
                    } else {
                        timeFormat.format(showDate)
                    }
                }
            } else {
                dateTimeFormat.format(showDate)
            }
            holder.time.text = formattedDate
            val isCurrentUser = item.streamerId == currentUserId
            if (isCurrentUser) {
                // the owner can start the show once it is inside the start window, otherwise only edit it
                val canStartShow = item.startTimestamp - System.currentTimeMillis() < startWindowMillis
                // The owner never sees the bell, and exactly one of start or edit is visible.
                holder.rsvpBell.visibility = View.GONE
                holder.startShow.visibility = if (canStartShow) View.VISIBLE else View.GONE
                holder.edit.visibility = if (!canStartShow) View.VISIBLE else View.GONE
            } else {
                holder.rsvpBell.visibility = View.VISIBLE
                SurfaceViewHelper.setViewsVisible(false, holder.edit, holder.startShow)
            }
            // The bell is set from the shared set rather than the item, so an id added by this
            // list or by any earlier one stays checked.
            holder.rsvpBell.isChecked = it.id in subscribedShowIds
            holder.title.text = it.title
            // Selects the LevelListDrawable entry: level 1 for streamers not in the favorites set,
            // level 2 for favorites.
            holder.userBackground.level = if (it.streamerId !in favoriteStreamerIds) 1 else 2
            imageLoader.load(it.streamerProfilePhotoUrl, holder.userPhoto, holder.photoOptions)
            holder.favorite.isVisible = it.streamerId in favoriteStreamerIds
            holder.liveIndicator.isVisible = it.isLive
            holder.topStreamerBadge.isVisible = it.isTopStreamer
            holder.topGifterBadge.isVisible = it.isTopGifter
            // The icon is set for the badge tier even when the badge is hidden.
            holder.topGifterBadge.setImageResource(BadgeUtils.getTopGifterIconRes(item.badgeTier))
            // With a null or empty last name only the first name is shown; otherwise it is "first
            // last" joined by a space.
            val fullUserName =
                if (it.streamerLastName.isNullOrEmpty()) it.streamerFirstName else "${it.streamerFirstName} ${it.streamerLastName}"
            holder.username.text = fullUserName
            holder.description.text = it.description
            holder.description.maxLines = maxLines
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ScheduledShowHolder(parent)

    /**
     * The sets are filled before the list reaches super.submitList. A null list leaves them unchanged.
     */
    override fun submitList(list: PagedList<ScheduledShow>?) {
        // Only the shows in this list when it is submitted are scanned here. Pages that load later
        // reach the sets through the callback below.
        list?.let {
            favoriteStreamerIds.addAll(
                it.filter { showItem -> showItem.isStreamerFavorite }.map { show -> show.streamerId })
            subscribedShowIds.addAll(it.filter { showItem -> showItem.subscribed }.map { show -> show.id })
            // The callback adds flags for changed and inserted ranges and ignores removals, so the
            // sets keep their flags. The field holds the callback strongly because addWeakCallback
            // keeps only a weak reference, and each new list replaces it.
            pageCallback = object : PagedList.Callback() {
                override fun onChanged(position: Int, count: Int) = addFlags(it, position, count)
                override fun onInserted(position: Int, count: Int) = addFlags(it, position, count)
                override fun onRemoved(position: Int, count: Int) {}
            }.also { callback -> it.addWeakCallback(null, callback) }
        }
        // The sets are filled before this call, so the rows that super then binds already see this
        // list's flags.
        super.submitList(list)
    }

    private var pageCallback: PagedList.Callback? = null

    /**
     * Adds flags for the shows from position up to position + count. Entries still null, such as
     * pages not yet loaded, are skipped.
     */
    private fun addFlags(list: PagedList<ScheduledShow>, position: Int, count: Int) {
        for (i in position until position + count) {
            val show = list[i] ?: continue
            if (show.isStreamerFavorite) favoriteStreamerIds.add(show.streamerId)
            if (show.subscribed) subscribedShowIds.add(show.id)
        }
    }
}
