/*
 * Maps icon identifiers to drawable resource ids. Type lists the known icons, and getIconRes maps
 * each of them without an else branch. getIconResByName lower-cases a string and throws for a name
 * it doesn't know. getIconResOrDefault does the same lookup but returns a fallback from the caller
 * for null or unknown names. The three tables repeat the same pairs, so a new icon needs a Type
 * constant and a branch in each of the three.
 */
package de.renmezo.eve_core.ui.util

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import java.util.Locale

object Icons {
    /**
     * The constant names are lower case, and the string lookups depend on that: they compare
     * lower-cased input with Type.name, so a constant with upper-case letters would never match.
     */
    enum class Type {
        checkmark, bolt, bookmark, cross, hearteyes, like,
        dislike, send, trophy, versus, like_active,
        like_inactive, ads, hot, live, raffle, timer, votes, comments
    }

    @DrawableRes
    fun getIconRes(icon: Type) = when (icon) {
        Type.checkmark -> R.drawable.icon_checkmark
        Type.bolt -> R.drawable.icon_bolt
        Type.bookmark -> R.drawable.icon_bookmark
        // Drawable names don't always match the constant: cross uses icon_close and dislike uses
        // thumbs_down.
        Type.cross -> R.drawable.icon_close
        Type.hearteyes -> R.drawable.icon_hearteyes
        Type.like -> R.drawable.icon_like
        Type.dislike -> R.drawable.thumbs_down
        Type.send -> R.drawable.icon_send
        Type.trophy -> R.drawable.icon_trophy
        Type.versus -> R.drawable.icon_versus
        Type.like_active -> R.drawable.icon_like_active
        Type.like_inactive -> R.drawable.icon_like_inactive
        Type.ads -> R.drawable.icon_ads
        Type.hot -> R.drawable.icon_hot
        Type.live -> R.drawable.icon_live
        Type.raffle -> R.drawable.icon_raffle
        Type.timer -> R.drawable.icon_timer
        Type.votes -> R.drawable.icon_votes
        Type.comments -> R.drawable.icon_comments
    }

    @JvmStatic
    @DrawableRes
    fun getIconResByName(iconName: String) = when (iconName.lowercase(Locale.getDefault())) {
        Type.checkmark.name -> R.drawable.icon_checkmark
        Type.bolt.name -> R.drawable.icon_bolt
        Type.bookmark.name -> R.drawable.icon_bookmark
        Type.cross.name -> R.drawable.icon_close
        Type.hearteyes.name -> R.drawable.icon_hearteyes
        Type.like.name -> R.drawable.icon_like
        Type.dislike.name -> R.drawable.thumbs_down
        Type.send.name -> R.drawable.icon_send
        Type.trophy.name -> R.drawable.icon_trophy
        Type.versus.name -> R.drawable.icon_versus
        Type.like_active.name -> R.drawable.icon_like_active
        Type.like_inactive.name -> R.drawable.icon_like_inactive
        Type.ads.name -> R.drawable.icon_ads
        Type.hot.name -> R.drawable.icon_hot
        Type.live.name -> R.drawable.icon_live
        Type.raffle.name -> R.drawable.icon_raffle
        Type.timer.name -> R.drawable.icon_timer
        Type.votes.name -> R.drawable.icon_votes
        Type.comments.name -> R.drawable.icon_comments
        else -> throw IllegalStateException()
    }

    @JvmStatic
    @DrawableRes
    fun getIconResOrDefault(@DrawableRes defaultIndicatorIcon: Int, indicatorIcon: String?) = when (indicatorIcon?.lowercase(Locale.getDefault())) {
        // Null input returns the default straight away; e.g. "BOLT" gives icon_bolt, while "star"
        // gives the default.
        null -> defaultIndicatorIcon
        Type.checkmark.name -> R.drawable.icon_checkmark
        Type.bolt.name -> R.drawable.icon_bolt
        Type.bookmark.name -> R.drawable.icon_bookmark
        Type.cross.name -> R.drawable.icon_close
        Type.hearteyes.name -> R.drawable.icon_hearteyes
        Type.like.name -> R.drawable.icon_like
        Type.dislike.name -> R.drawable.thumbs_down
        Type.send.name -> R.drawable.icon_send
        Type.trophy.name -> R.drawable.icon_trophy
        Type.versus.name -> R.drawable.icon_versus
        Type.like_active.name -> R.drawable.icon_like_active
        Type.like_inactive.name -> R.drawable.icon_like_inactive
        Type.ads.name -> R.drawable.icon_ads
        Type.hot.name -> R.drawable.icon_hot
        Type.live.name -> R.drawable.icon_live
        Type.raffle.name -> R.drawable.icon_raffle
        Type.timer.name -> R.drawable.icon_timer
        Type.votes.name -> R.drawable.icon_votes
        Type.comments.name -> R.drawable.icon_comments
        else -> defaultIndicatorIcon
    }
}
