/*
 * A RecyclerView adapter that lists reward entries, each a pair of a provider and a reward item,
 * in a bottom-sheet menu. The owning screen fills the public items list directly and then calls
 * notifyDataSetChanged. onCreateViewHolder inflates one row layout for every position and wraps it
 * in a RewardsHolder. onBindViewHolder then sets that row's icon and title and shows one status
 * view.
 */
package io.wondrous.sns.rewards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.rewards.rewarditem.RewardItem
import io.wondrous.sns.rewards.rewarditem.RewardedVideoRewardItem
import io.wondrous.sns.util.extensions.inflate
import sns.rewards.RewardProvider

class RewardMenuAdapter(
    private val listener: RewardMenuAdapter.RewardMenuListener,
    private val viewModel: RewardsViewModel,
    private val placementName: String,
    formatter: RewardButtonTextFormatter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface RewardMenuListener {
        fun onRewardClicked(placementName: String, rewardItem: Pair<RewardProvider, RewardItem>)
    }

    /**
     * Backing list read by getItemCount and onBindViewHolder. Callers must notify the adapter
     * after changing it.
     */
    val items = ArrayList<Pair<RewardProvider, RewardItem>>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns RewardsHolder, as there is a
        // single view type.
        val holder = viewHolder as RewardsHolder
        val rewardPair = items[position]
        val reward = rewardPair.second
        val rewardedVideoItem = reward as? RewardedVideoRewardItem

        if (rewardedVideoItem != null) {
            val providerConfig = rewardPair.first.getConfig()
        }

        holder.icon.setImageResource(reward.iconRes)
        holder.title.setText(reward.descriptionRes)
        val enabled = reward.enabled

        val loader = holder.loader
        val disabledLabel = holder.disabledLabel
        val watchButton = holder.earnButton

        // Exactly one status view stays visible. An enabled reward shows the progress bar and a
        // disabled one shows the label. The earn button is hidden in both branches.
        if (enabled) {
            loader.visibility = View.VISIBLE
            watchButton.visibility = View.GONE
            disabledLabel.visibility = View.GONE
        } else {
            loader.visibility = View.GONE
            disabledLabel.visibility = View.VISIBLE
            watchButton.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.sns_reward_menu_item, false)
        return RewardsHolder(view, listener, viewModel)
    }


    /**
     * Looks up the row's views once per inflated row, so rebinding on scroll reuses them without
     * further findViewById calls.
     */
    inner class RewardsHolder(
        root: View,
        private val listener: RewardMenuListener,
        viewModel: RewardsViewModel
    ) : RecyclerView.ViewHolder(root) {

        val icon: ImageView = root.findViewById(R.id.sns_reward_menu_category_image)
        val title: TextView = root.findViewById(R.id.sns_reward_menu_category_description)
        val loader: ProgressBar = root.findViewById(R.id.sns_reward_menu_loader)
        val earnButton: TextView = root.findViewById(R.id.sns_reward_menu_earn)
        val disabledLabel: TextView = root.findViewById(R.id.sns_reward_menu_disabled)

    }
}
