package de.renmezo.oasisplayer.player

import aa.v_2
import e8.a1_2
import e8.b1_2
import e8.e2
import e8.h2_2
import e8.n1
import e8.n_2
import e8.o1_2
import e8.o_2
import g8.d_2
import g9.r
import g9.u_2
import g9.x
import java.io.IOException
import w8.a_2

/**
 * Every callback does nothing, so a subclass overrides only what it needs. Most are final; only s,
 * j0, V0, S0, R, Z0 and M are open, so reacting to any other event means removing final here
 * first.
 */
abstract class DefaultExoPlayerListener : ExoPlayerListener {
  override fun s(metadata: a_2) {}
  final override fun j(cues: List<*>?) {}
  final override fun A(isLoading: Boolean) {}
  final override fun H(cues: d_2?) {}
  override fun j0(error: o_2) {}
  override fun V0(volume: Int, muted: Boolean) {}
  final override fun L1(playbackParameters: n1) {}
  override fun S0(tracks: h2_2) {}
  final override fun k0(windowIndex: Int, mediaPeriodId: x.b_2?) {}
  final override fun s0(width: Int, height: Int) {}
  final override fun W(playWhenReady: Int, reason: Boolean) {}
  final override fun z(reason: Int) {}
  final override fun q(cueGroup: q9.d_2?) {}
  final override fun m0(availableCommands: b1_2?) {}
  final override fun L0(windowIndex: Int, mediaPeriodId: x.b_2?, e: Exception) {}
  final override fun e0(mediaItem: a1_2?, reason: Int) {}
  final override fun W0(windowIndex: Int, mediaPeriodId: x.b_2?, state: Int) {}
  final override fun P(skipSilenceEnabled: Boolean) {}
  final override fun G1(windowIndex: Int, mediaPeriodId: x.b_2?, loadEventInfo: r, mediaLoadData: u_2) {}
  final override fun i1(windowIndex: Int, mediaPeriodId: x.b_2?) {}
  final override fun h(videoSize: ea.x?) {}
  final override fun A0(windowIndex: Int, mediaPeriodId: x.b_2?) {}
  final override fun a1(windowIndex: Int, mediaPeriodId: x.b_2?, loadEventInfo: r, mediaLoadData: u_2) {}
  final override fun h0(deviceInfo: n_2?) {}
  final override fun f1(windowIndex: Int, mediaPeriodId: x.b_2?, mediaLoadData: u_2) {}
  final override fun X0(volume: Float) {}
  final override fun N1(shuffleModeEnabled: Boolean) {}
  final override fun s1(playbackState: Int) {}
  final override fun K0(
          windowIndex: Int,
          mediaPeriodId: x.b_2?,
          loadEventInfo: r,
          mediaLoadData: u_2
  ) {}
  final override fun D1(events: o1_2.b_2?) {}
  final override fun y0(timeline: e2, reason: Int) {}
  final override fun Q0() {}
  final override fun J0(repeatMode: Int) {}
  final override fun y1(reason: Int, muted: Boolean) {}
  final override fun G0() {}
  final override fun E0(windowIndex: Int, mediaPeriodId: x.b_2, mediaLoadData: u_2) {}
  final override fun Y(parameters: v_2) {}
  final override fun f0(windowIndex: Int, mediaPeriodId: x.b_2?) {}
  final override fun P0(isPlaybackPending: Boolean) {}
  final override fun K1(error: o_2?) {}
  override fun R(reason: Int, oldPosition: o1_2.d_2, newPosition: o1_2.d_2) {}
  final override fun w0(audioAttributes: o1_2.a_2?) {}
  final override fun d0() {}
  final override fun g(isPlaying: Boolean) {}
  /**
   * This open callback hands load failures to subclasses with the IOException and the wasCanceled
   * flag unchanged. By default they are ignored.
   */
  override fun Z0(windowIndex: Int, mediaPeriodId: x.b_2?, loadEventInfo: r, mediaLoadData: u_2, error: IOException, wasCanceled: Boolean) {}
  override fun M(maxSeekToPreviousPositionMs: Int) {}
}
