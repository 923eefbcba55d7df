/*
 * Binds battle challenges to rows of sns_battles_challenges_item through
 * BattlesChallengesViewHolder. Rows come from items, which addOrUpdateItems fills by challenge id.
 * Clicks are wired once per holder in onCreateViewHolder and forwarded to actionListener, which is
 * read at click time, so it may be null or replaced later.
 */
package io.wondrous.sns.battles.challenges

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.battles.BattleChallengerProfile
import io.wondrous.sns.data.model.orNoName

/**
 * The challenges a streamer received, one row per challenger: photo, name, wins, tag and, when
 * time options are on, the round's length; accept (unless accepts are suppressed or a battle is
 * pending) and reject buttons.
 */
internal class BattlesChallengesAdapter(
    private val imageLoader: ImageLoader,
    var actionListener: ChallengeActionListener?,
    private val battlePending: Boolean?,
    private val suppressAccepts: Boolean
) : RecyclerView.Adapter<BattlesChallengesViewHolder>() {

    interface ChallengeActionListener {
        fun onProfileClick(view: View)
        fun onChallengeAccepted(profile: BattleChallengerProfile)
        fun onCancelChallenge(position: Int)
    }

    val items: MutableList<BattleChallengerProfile> = mutableListOf()

    var timeOptionsEnabled = false

    fun getItem(position: Int): BattleChallengerProfile = items[position]

    /** A challenge already listed (by its id) is replaced in place, a new one is added. */
    fun addOrUpdateItems(profiles: List<BattleChallengerProfile>) {
        // Lookup is linear for each profile. Duplicate ids end up as one row holding the last
        // profile: with items [a1] and profiles [a2, b], the result is [a2, b].
        profiles.forEach { profile ->
            val index = items.indexOfFirst { it.challengeId == profile.challengeId }
            if (index >= 0) items[index] = profile else items.add(profile)
        }
        // The whole list is refreshed, since one call can mix in-place updates with additions.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BattlesChallengesViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.sns_battles_challenges_item, parent, false)
    ).apply {
        // The listener gets the row's itemView, not the profile.
        challengerContainer.setOnClickListener { actionListener?.onProfileClick(itemView) }
        challengeAccept.setOnClickListener {
            // The position is resolved at click time; a click on a row that has no position
            // (NO_POSITION) is ignored.
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { actionListener?.onChallengeAccepted(getItem(it)) }
        }
        // The raw position goes to the listener, and it may be RecyclerView.NO_POSITION for a row
        // that is being removed.
        challengeReject.setOnClickListener { actionListener?.onCancelChallenge(bindingAdapterPosition) }
    }

    override fun onBindViewHolder(holder: BattlesChallengesViewHolder, position: Int) {
        val profile = getItem(position)
        val user = profile.miniProfile.userDetails
        // The user details may be null; the name then comes from orNoName with null.
        holder.challengerName.text = orNoName(user?.fullName)
        holder.challengerWins.text = holder.itemView.resources.getString(R.string.sns_battles_wins, profile.wins)
        holder.battleTag.text = holder.itemView.resources.getString(R.string.sns_battle_hashtag, profile.tag.name)
        holder.challengerDuration.isVisible = timeOptionsEnabled
        // The seconds are split into minutes and seconds; for example, 150 gives 2 and 30. The
        // text is set even while the view is hidden.
        holder.challengerDuration.text = holder.itemView.resources.getString(
            R.string.sns_battles_timer_format, profile.roundDurationSeconds / 60, profile.roundDurationSeconds % 60
        )
        // A null user passes a null avatar URL to the loader.
        imageLoader.loadImage(user?.avatarUrl, holder.challengerProfilePhoto, ImageLoader.ImageOptions.AVATAR)
        // Both badges are hidden on every bind, so a recycled row never keeps them.
        holder.challengerTopStreamerBadge.isVisible = false
        holder.challengerTopGifterBadge.isVisible = false
        // A null battlePending counts as not pending; the button hides only when accepts are
        // suppressed or battlePending is true.
        holder.challengeAccept.isVisible = !suppressAccepts && battlePending != true
    }
}
