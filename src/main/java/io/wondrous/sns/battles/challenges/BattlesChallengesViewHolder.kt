/*
 * Holds the views of one challenge row, each looked up by id once when the holder is made, so that
 * binding code can set them without searching the layout again.
 */
package io.wondrous.sns.battles.challenges

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

/**
 * The inflated view must contain every id below with a matching view type; a missing id gives
 * null, which fails the non-null property when the holder is built.
 */
internal class BattlesChallengesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val challengerWins: TextView = view.findViewById(R.id.sns_challenger_wins)
    val challengerDuration: TextView = view.findViewById(R.id.sns_challenger_duration)
    /**
     * Reject and accept are typed as plain View, so the layout may use any clickable widget for
     * them.
     */
    val challengeReject: View = view.findViewById(R.id.sns_challenge_reject)
    val challengeAccept: View = view.findViewById(R.id.sns_challenge_accept)
    val challengerName: TextView = view.findViewById(R.id.sns_challenger_name)
    val battleTag: TextView = view.findViewById(R.id.sns_battle_tag)
    val challengerProfilePhoto: ImageView = view.findViewById(R.id.sns_challenger_profilePhoto)
    val challengerTopStreamerBadge: View = view.findViewById(R.id.sns_challenger_top_streamer_badge)
    val challengerTopGifterBadge: ImageView = view.findViewById(R.id.sns_challenger_top_gifter_badge)
    val challengerContainer: ViewGroup = view.findViewById(R.id.sns_challenger_container)
}
