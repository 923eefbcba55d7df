/*
 * Shows last week's top fans as a single header row with a gold, a silver and a bronze slot.
 * setItems copies the list and asks for a full rebind. onBindViewHolder then resets all three
 * slots and fills them in list order, storing each fan's details on the holder. The holder's slot
 * click handlers read those stored details and hand them to the OnTopFanClickListener given to the
 * adapter.
 */
package io.wondrous.sns.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.ImageLoader.ImageOptions
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.util.Users

/**
 * An adapter containing only the top 3 fans from the last week
 */
internal class LastWeeksTopFansAdapter(
    private val imageLoader: ImageLoader,
    private val onTopFanClickListener: OnTopFanClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the userDetails of the fan shown in the tapped slot, not with the leaderboard
     * entry itself.
     */
    interface OnTopFanClickListener {

        fun onTopFanClick(snsTopFansLeaderboardViewer: SnsUserDetails)
    }

    /**
     * Looks up the three slots of the inflated header once, and the adapter reaches them through
     * the getters. The click handlers are wired here with the listener passed in by the adapter.
     */
    class LastWeeksTopFansViewHolder(
        view: View,
        onTopFanClickListener: OnTopFanClickListener
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Each slot has an item view that takes taps, an avatar and a name, and every id must be
         * present in the inflated header layout.
         */
        private val goldItem: View = view.findViewById(R.id.sns_item_gold)
        private val goldAvatar: ImageView = view.findViewById(R.id.sns_avatar_gold)
        private val goldName: TextView = view.findViewById(R.id.sns_name_gold)
        private val silverItem: View = view.findViewById(R.id.sns_item_silver)
        private val silverAvatar: ImageView = view.findViewById(R.id.sns_avatar_silver)
        private val silverName: TextView = view.findViewById(R.id.sns_name_silver)
        private val bronzeItem: View = view.findViewById(R.id.sns_item_bronze)
        private val bronzeAvatar: ImageView = view.findViewById(R.id.sns_avatar_bronze)
        private val bronzeName: TextView = view.findViewById(R.id.sns_name_bronze)

        /**
         * These are assigned in onBindViewHolder. Reading a lateinit property before it is
         * assigned throws, so each click listener first checks that its slot has been bound.
         */
        lateinit var selectedGold: SnsUserDetails
        lateinit var selectedSilver: SnsUserDetails
        lateinit var selectedBronze: SnsUserDetails

        init {
            // Handlers are set once per holder, so a rebind only swaps the stored fan the handler
            // reads, never the handler itself.
            goldItem.setOnClickListener { if (::selectedGold.isInitialized) onTopFanClickListener.onTopFanClick(selectedGold)
            }
            silverItem.setOnClickListener { if (::selectedSilver.isInitialized) onTopFanClickListener.onTopFanClick(selectedSilver)
            }
            bronzeItem.setOnClickListener { if (::selectedBronze.isInitialized) onTopFanClickListener.onTopFanClick(selectedBronze)
            }
        }

        fun getGoldAvatar(): ImageView {
            return goldAvatar
        }

        fun getGoldName(): TextView {
            return goldName
        }

        fun getSilverAvatar(): ImageView {
            return silverAvatar
        }

        fun getSilverName(): TextView {
            return silverName
        }

        fun getBronzeAvatar(): ImageView {
            return bronzeAvatar
        }

        fun getBronzeName(): TextView {
            return bronzeName
        }

        companion object {
            const val VIEW_TYPE = 0
        }
    }

    /**
     * Backing list for setItems, replaced as a whole on each call and read only by
     * onBindViewHolder.
     */
    private val fans: ArrayList<SnsTopFansLeaderboardViewer> = ArrayList()
    /**
     * Uses the same default profile drawable as the reset step in onBindViewHolder, so empty slots
     * and loading slots look alike.
     */
    private val imageOptions = ImageOptions(
        ImageOptions.Builder(ImageOptions.AVATAR)
            .apply { placeholderResId = R.drawable.sns_ic_default_profile_50 }
    )

    /**
     * Always one row: the header shows even when fans is empty, and all fans are drawn into that
     * one row rather than one row each.
     */
    override fun getItemCount(): Int = 1

    /** Last week's top fans, at most three, the first the gold one. */
    fun setItems(items: List<SnsTopFansLeaderboardViewer>) {
        // Clearing before adding makes each call a full replacement, and notifyDataSetChanged then
        // rebinds the single row.
        fans.clear()
        fans.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored, because every holder is the three-slot header that matches the single
     * row from getItemCount.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.sns_last_weeks_top_fans_header, parent, false)
        return LastWeeksTopFansViewHolder(view, onTopFanClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LastWeeksTopFansViewHolder.
        val holder = holder as LastWeeksTopFansViewHolder
        // The rank steps GOLD, SILVER, BRONZE, then NONE. A fourth fan reaches the else branch and
        // throws, so fans must hold at most three users. An empty list leaves every slot reset.
        // Slots without a fan are reset so they show no earlier user and ignore taps.
        holder.itemView.findViewById<View>(R.id.sns_item_gold).isClickable = fans.size > 0
        holder.itemView.findViewById<View>(R.id.sns_item_silver).isClickable = fans.size > 1
        holder.itemView.findViewById<View>(R.id.sns_item_bronze).isClickable = fans.size > 2
        holder.getGoldName().text = null
        holder.getSilverName().text = null
        holder.getBronzeName().text = null
        holder.getGoldAvatar().setImageResource(R.drawable.sns_ic_default_profile_50)
        holder.getSilverAvatar().setImageResource(R.drawable.sns_ic_default_profile_50)
        holder.getBronzeAvatar().setImageResource(R.drawable.sns_ic_default_profile_50)
        // Example: for fans [a, b], a goes to gold and the rank moves to SILVER, then b goes to
        // silver and the rank moves to BRONZE, leaving bronze as reset.
        var botwRank = BotwRank.GOLD
        for (user in fans) {
            when (botwRank) {
                BotwRank.GOLD -> {
                    // The stored details are what the gold slot's click handler passes to the
                    // listener.
                    holder.selectedGold = user.userDetails
                    Users.loadImage(user.userDetails.avatarUrl, imageLoader, holder.getGoldAvatar(), imageOptions)
                    holder.getGoldName().text = user.userDetails.fullName
                    botwRank = BotwRank.SILVER
                }
                BotwRank.SILVER -> {
                    holder.selectedSilver = user.userDetails
                    Users.loadImage(user.userDetails.avatarUrl, imageLoader, holder.getSilverAvatar(), imageOptions)
                    holder.getSilverName().text = user.userDetails.fullName
                    botwRank = BotwRank.BRONZE
                }
                BotwRank.BRONZE -> {
                    holder.selectedBronze = user.userDetails
                    Users.loadImage(user.userDetails.avatarUrl, imageLoader, holder.getBronzeAvatar(), imageOptions)
                    holder.getBronzeName().text = user.userDetails.fullName
                    botwRank = BotwRank.NONE
                }
                else -> throw IllegalStateException("Unexpected rank: $botwRank")
            }
        }
    }
}
