/*
 * Shows a RecyclerView list of date-night matches, binding each user's name, location details,
 * avatar, claim state, an optional video-chat button and an expiry label. Rows are diffed by
 * network user id, so a refreshed list keeps row identity per user. The host sets loadingItem,
 * privateVideoChatData and renderConfig before binding, and clears the loading spinner with
 * hideLoading. Row taps, claim taps and video-chat taps are forwarded to the OnItemClickListener
 * from the currently bound item.
 */
package io.wondrous.sns.nextdate.datenight

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ViewUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsDateNightData
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.nextdate.util.formatDateUserLocation
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.letBoth
import io.wondrous.sns.util.extensions.orFalse
import java.util.concurrent.TimeUnit

internal class DateNightDatesAdapter (
        val imageLoader: ImageLoader,
        val clickListener: OnItemClickListener
) : ListAdapter<SnsDateNightData, RecyclerView.ViewHolder>(DateDiffItemCallback()) {

    companion object

    fun hideLoading() {
        // Finds the row of the loading item by user id; if it is not in the current list (-1) or
        // the helper yields null, no row is refreshed.
        val key = letBoth(currentList, loadingItem) { list, loading ->
            list.indexOfFirst {
                it.userInfo.networkUserId == loading.userInfo.networkUserId
            }
        }

        // Cleared before the notify so the rebind of that row sees no loading item and hides the
        // spinner.
        loadingItem = null
        if (key != null && key != -1) {
            // The Unit payload asks for a partial rebind of that one row rather than a full item
            // change.
            notifyItemChanged(key, Unit)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        viewHolder as ViewHolder

        getItem(position)?.let { item ->
            viewHolder.item = item

            // Loading is matched by user id, not by object equality, so a newer copy of the same
            // user still shows the spinner.
            val isLoading = loadingItem?.userInfo?.networkUserId == item.userInfo.networkUserId
            ViewUtils.setVisible(isLoading, viewHolder.loadingView)

            with(item.userInfo) {
                viewHolder.nameView.text = fullName
                // The showDetails flag is fed from hideIfNotEnoughData.
                viewHolder.informationView.text = formatDateUserLocation(viewHolder.itemView.context,
                        showGender = renderConfig.showGender,
                        showLocation = renderConfig.showLocation,
                        showAge = renderConfig.showAge,
                        showDetails = renderConfig.hideIfNotEnoughData)
                viewHolder.claimButton.setText(if (item.isClaimed) R.string.sns_date_night_claimed else R.string.sns_date_night_claim)
                // A claimed date cannot be claimed again, so the button is disabled along with the
                // text change.
                viewHolder.claimButton.isEnabled = !item.isClaimed

                val photo = photo
                when {
                    photo.isNullOrEmpty() -> {
                        viewHolder.avatarView.setImageResource(R.drawable.sns_empty_avatar_round)
                    }
                    else -> imageLoader.load(photo, viewHolder.avatarView, imageOptions)
                }
            }

            val privateVideoChatEnabled = privateVideoChatData?.enabled.orFalse()
            // The video-chat button and expiry label share one visibility rule so they appear and
            // disappear together.
            val videoChatVisibleState: (View) -> Unit = { v -> ViewUtils.setVisible(privateVideoChatEnabled, v) }

            videoChatVisibleState(viewHolder.videoChatButton)
            videoChatVisibleState(viewHolder.expirationView)

            if (privateVideoChatEnabled) {
                val creationDateValue = item.createdDate.time
                privateVideoChatData?.let {
                    // Time left before the date expires; the label is only shown within the configured window
                    val remainingDays = TimeUnit.DAYS.toMillis(it.chatRenewalPeriodInDays) - (System.currentTimeMillis() - creationDateValue)
                    val remainingHours = TimeUnit.MILLISECONDS.toHours(remainingDays).toInt()
                    val maxDays = TimeUnit.DAYS.toHours(it.maxDaysToShowExpDate)

                    // With maxDaysToShowExpDate of 3 the window is 72 h, so the 144 h date above
                    // goes through the else branch and keeps its old label text. An already
                    // expired date has negative hours, passes this check and lands in the "soon"
                    // branch.
                    if (remainingHours.toLong() <= maxDays) {
                        viewHolder.expirationView.applyFlag(true)
                    } else {
                        viewHolder.expirationView.applyFlag(false)
                        // Returns from onBindViewHolder itself, since the enclosing let is inline.
                        return
                    }

                    // At 24 h or more, whole days are shown, rounded down, so 42 h reads as 1 day.
                    // From 2 to 23 h the hour count is shown, and anything under 2 h shows the "soon" text.
                    when (remainingHours) {
                        in 24L..maxDays -> {
                            val v = TimeUnit.MILLISECONDS.toDays(remainingDays).toInt()
                            viewHolder.expirationView.text = viewHolder.itemView.resources.getQuantityString(R.plurals.sns_date_night_date_expires_in_days, v, v)
                        }
                        in 2..23 -> viewHolder.expirationView.text = viewHolder.itemView.resources.getString(R.string.sns_date_night_date_expires_in_hours, remainingHours)
                        else -> viewHolder.expirationView.text = viewHolder.itemView.resources.getString(R.string.sns_date_night_date_expires_soon)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ViewHolder(parent)

    /**
     * Only one row at a time can show the loading spinner; it is compared by networkUserId.
     */
    var loadingItem: SnsDateNightData? = null
    var privateVideoChatData: DateNightPrivateVideoChatData? = null
    private val imageOptions: ImageLoader.ImageOptions
    /**
     * All render flags start as false until the host supplies a real config.
     */
    var renderConfig = UserRenderConfig(false, false, false, false)

    init {
        // Starts from the default options and adds the round empty avatar as a placeholder while
        // the photo loads.
        val builder = ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT)
        builder.placeholderResId = R.drawable.sns_empty_avatar_round
        imageOptions = ImageLoader.ImageOptions(builder)
    }

    class DateDiffItemCallback : DiffUtil.ItemCallback<SnsDateNightData>() {
        /**
         * Identity is the network user id, so a changed claim state for the same user animates as
         * an update, not a remove and insert.
         */
        override fun areItemsTheSame(oldItem: SnsDateNightData, newItem: SnsDateNightData): Boolean =
                oldItem.userInfo.networkUserId == newItem.userInfo.networkUserId

        override fun areContentsTheSame(oldItem: SnsDateNightData, newItem: SnsDateNightData): Boolean =
                oldItem == newItem
    }

    inner class ViewHolder(parent: ViewGroup) : androidx.recyclerview.widget.RecyclerView.ViewHolder(parent.inflate(R.layout.sns_date_night_user_item_view, false)) {
        /**
         * Set on every bind; the click handlers read it at click time, so a recycled holder
         * reports the user it currently shows and ignores clicks before its first bind.
         */
        var item: SnsDateNightData? = null
        val avatarView = itemView.findViewById<ImageView>(R.id.sns_date_night_user_photo)
        val nameView = itemView.findViewById<TextView>(R.id.sns_date_night_user_name)
        val informationView = itemView.findViewById<TextView>(R.id.sns_date_night_user_information)
        val claimButton = itemView.findViewById<Button>(R.id.sns_date_night_claim_button)
        val loadingView = itemView.findViewById<View>(R.id.sns_date_night_item_loading)
        val videoChatButton = itemView.findViewById<View>(R.id.sns_date_night_video_button)
        val expirationView = itemView.findViewById<TextView>(R.id.sns_date_night_date_expiration)

        init {
            itemView.setOnClickListener { item?.apply { clickListener.onUserClicked(userInfo) } }
            claimButton.setOnClickListener { item?.let(clickListener::onClaimClicked) }
            videoChatButton.setOnClickListener { item?.let(clickListener::onVideoChatClicked) }
        }
    }

    /**
     * Implemented by the host to handle the three tap targets of a row.
     */
    interface OnItemClickListener {
        fun onClaimClicked(item: SnsDateNightData)

        fun onUserClicked(user: SnsDateUser)

        fun onVideoChatClicked(item: SnsDateNightData)
    }
}
