/*
 * Shows a list of ClaimCodeAward rows, each with the award's name and its image, which is loaded
 * through the given imageLoader. When the list holds exactly one award, the row uses the big item
 * layout; with any other count, every row uses the regular layout. The view type value is itself a
 * layout resource, which onCreateViewHolder inflates without a lookup table.
 */
package io.wondrous.sns.claimcode

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward
import io.wondrous.sns.util.extensions.inflate
import com.meetme.util.androidx.recyclerview.BaseListAdapter

class ClaimCodeAwardAdapter(val imageLoader: ImageLoader) : BaseListAdapter<ClaimCodeAward, RecyclerView.ViewHolder>() {

    /**
     * Looks up the text and image views once, when the row is created, so each bind only assigns
     * values.
     */
    inner class ClaimCodeAwardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rewardText: TextView = view.findViewById(R.id.sns_claim_code_reward_text)
        val rewardImage: ImageView = view.findViewById(R.id.sns_claim_code_reward_img)
    }

    /**
     * The layout depends only on itemCount being 1, not on position, so all rows share one layout.
     */
    override fun getItemViewType(position: Int) = if (itemCount == 1) {
        R.layout.sns_claim_code_reward_big_item
    } else {
        R.layout.sns_claim_code_reward_item
    }

    /**
     * The value named position is the layout id returned by getItemViewType, inflated directly.
     */
    override fun onCreateViewHolder(position: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        return ClaimCodeAwardHolder(parent.inflate(position, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).let {
            (holder as ClaimCodeAwardHolder).apply {
                rewardText.text = it.name
                // The award's image value goes straight to imageLoader, which fills rewardImage.
                imageLoader.loadImage(rewardImage, it.image)
            }
        }
    }
}
