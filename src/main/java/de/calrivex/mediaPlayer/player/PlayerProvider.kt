/*
 * Carries the Player instance that MediaPlayer.playerProvider hands out.
 */
package de.calrivex.mediaPlayer.player

import com.google.android.exoplayer2.Player

class PlayerProvider(
    val instance: Player,
)
