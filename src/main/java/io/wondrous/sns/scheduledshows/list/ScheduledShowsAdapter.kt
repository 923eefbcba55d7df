package io.wondrous.sns.scheduledshows.list

import a2.i_2
import a2.j_2
import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.m_2
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.util.DateUtils
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.setVisible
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
) : j_2<ScheduledShow, ScheduledShowsAdapter.ScheduledShowHolder>(ScheduledShowDiff()) {

    companion object

    class ScheduledShowDiff : m_2.e_2<ScheduledShow>() {
        /**
         * One hour in millis. When a show starts less than an hour from now, or has already
         * started, `a` returns false even for equal items. Example: a show starting in 30 minutes
         * gives now + 60 min > startTime, so false.
         */
        private val startedShowDiffThreshold = TimeUnit.HOURS.toMillis(1)

        override fun a(oldItem: ScheduledShow, newItem: ScheduledShow) =
            System.currentTimeMillis() + startedShowDiffThreshold <= newItem.startTime && oldItem == newItem

        /**
         * Items are matched by id alone, so a show keeps its identity when its other fields
         * change.
         */
        override fun b(oldItem: ScheduledShow, newItem: ScheduledShow) = oldItem.id == newItem.id
    }

    /**
     * Both sets are only ever added to, in H. Nothing here removes entries, so a flag stays once
     * any submitted list has set it.
     */
    private val favoriteStreamerIds = mutableSetOf<String>()
    private val subscribedShowIds = mutableSetOf<String>()
    var maxLines = 4

    inner class ScheduledShowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.sns_scheduled_shows_item, false)) {

        val time: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_time)
        val rsvpBell: ToggleButton = itemView.findViewById(R.id.sns_scheduled_show_item_bell)
        val edit: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_edit)
        val startShow: View = itemView.findViewById(R.id.sns_scheduled_show_item_start_show)
        val title: TextView = itemView.findViewById(R.id.sns_scheduled_show_item_title)
        /**
         * This assumes the background image's drawable is a LevelListDrawable. Any other drawable
         * throws ClassCastException when the holder is created. Its level is set per item in v.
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

        init {
            val photoOptionsBuilder = ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT)
            photoOptionsBuilder.placeholder = R.drawable.sns_ic_profile_50
            photoOptions = ImageLoader.ImageOptions(photoOptionsBuilder)
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // moved rows. A click is dropped when getItem gives null.
            itemView.setOnClickListener { getItem(adapterPosition)?.let { clickListener(it.toScheduledShowState()) } }
            edit.setOnClickListener { getItem(adapterPosition)?.let { editClickListener(it) } }
            rsvpBell.setOnClickListener { getItem(adapterPosition)?.let { onSubscribeListener(it.toScheduledShowState()) } }
            // Starting a show passes no item; the listener gets no show.
            startShow.setOnClickListener { onStartShowListener() }
        }
    }

    var currentUserId: String = ""
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    private val dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
    /**
     * With the default of 0, the owner sees "start" only once startTime has passed, because the
     * difference must be negative.
     */
    var startWindowMillis = 0

    override fun v(holder: ScheduledShowHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            val showDate = Date(item.startTime)
            // A show with no category, or one starting today, shows only the time. Any other show
            // shows both date and time.
            val formattedDate = if (it.category == null || DateUtils.isToday(showDate)) {
                Calendar.getInstance().apply { timeInMillis = it.startTime }.run {
                    // Exactly 12:00 in the default time zone shows the noon string instead of a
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
            val isCurrentUser = item.sharedUserId == currentUserId
            if (isCurrentUser) {
                // the owner can start the show once it is inside the start window, otherwise only edit it
                val canStartShow = item.startTime - System.currentTimeMillis() < startWindowMillis
                holder.rsvpBell.visibility = View.GONE
                holder.startShow.visibility = if (canStartShow) View.VISIBLE else View.GONE
                holder.edit.visibility = if (!canStartShow) View.VISIBLE else View.GONE
            } else {
                holder.rsvpBell.visibility = View.VISIBLE
                SurfaceViewHelper.setViewsVisible(false, holder.edit, holder.startShow)
            }
            // Every view state is set on every bind because holders are recycled. A field left
            // unset would show the previous row's value.
            holder.rsvpBell.isChecked = it.id in subscribedShowIds
            holder.title.text = it.title
            // Level 2 marks a favourite streamer and level 1 everyone else. This matches the
            // visibility of `favorite` below.
            holder.userBackground.level = if (it.sharedUserId !in favoriteStreamerIds) 1 else 2
            imageLoader.load(it.avatarImageUrl, holder.userPhoto, holder.photoOptions)
            holder.favorite.setVisible(it.sharedUserId in favoriteStreamerIds)
            holder.liveIndicator.setVisible(it.isLive)
            holder.topStreamerBadge.setVisible(it.isTopStreamer)
            holder.topGifterBadge.setVisible(it.isTopGifter)
            holder.topGifterBadge.setImageResource(BadgeUtils.badgeForTier(item.topGifterTier))
            val fullUserName =
                if (it.userDisplayName.isNullOrEmpty()) it.userName else "${it.userName} ${it.userDisplayName}"
            holder.username.text = fullUserName
            holder.description.text = it.description
            holder.description.maxLines = maxLines
        }
    }

    override fun x(viewType: Int, parent: RecyclerView) = ScheduledShowHolder(parent)

    /**
     * The sets are filled before the list reaches super.H. A null list leaves them unchanged.
     */
    override fun H(list: i_2<ScheduledShow>?) {
        list?.let {
            favoriteStreamerIds.addAll(
                it.filter { showItem -> showItem.isFollowedByMe }.map { show -> show.sharedUserId })
            subscribedShowIds.addAll(it.filter { showItem -> showItem.isSubscribed }.map { show -> show.id })
        }
        super.H(list)
    }
}
