/*
 * Protection kinds for a source: CLEAR, two DRM schemes, or UNKNOWN.
 */
package de.renmezo.oasisplayer.player

enum class DrmType {
  CLEAR,
  WIDEVINE,
  PLAYREADY,
  UNKNOWN;

  companion object
}
