/*
 * Joins player, media load and DRM session callbacks into one type that a single object can
 * implement.
 */
package de.renmezo.oasisplayer.player

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaSourceEventListener

interface ExoPlayerListener : Player.Listener, MediaSourceEventListener, DrmSessionEventListener
