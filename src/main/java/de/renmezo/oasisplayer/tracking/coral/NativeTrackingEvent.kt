/*
 * Native tracking event kinds, each paired with its display name.
 */
package de.renmezo.oasisplayer.tracking.coral

enum class NativeTrackingEvent(val eventName: String) {
    SKIP_TO_TEASER("Skip To Teaser")
}
