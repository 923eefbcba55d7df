package de.renmezo.oasisplayer.player

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import java.io.IOException

/**
 * Every callback does nothing, so a subclass overrides only what it needs. The callbacks of the
 * three joined interfaces already do nothing by default; these are the ones subclasses react to.
 */
abstract class DefaultExoPlayerListener : ExoPlayerListener {
  override fun onMetadata(metadata: Metadata) {}
  override fun onPlayerError(error: PlaybackException) {}
  override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
  override fun onTracksChanged(tracks: Tracks) {}
  override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
  /**
   * This open callback hands load failures to subclasses with the IOException and the wasCanceled
   * flag unchanged. By default they are ignored.
   */
  override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {}
  override fun onPlaybackStateChanged(playbackState: Int) {}
}
