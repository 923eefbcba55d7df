/*
 * Lists the only event names PlayerFeedbackTracker sends. Lifecycle, content, seek, ad and error
 * events pass; trackEvent drops any other name before parsing its payload.
 */
@file:JvmName("PlayerFeedbackTrackerKt")

package de.renmezo.oasisplayer.tracking.playerfeedback

import de.renmezo.oasisplayer.tracking.model.TrackingEventName

val trackedEvents = setOf(
    TrackingEventName.LIFECYCLE_CREATE,
    TrackingEventName.LIFECYCLE_START,
    TrackingEventName.LIFECYCLE_END,
    TrackingEventName.LIFECYCLE_ABORT,
    TrackingEventName.CONTENT_BEGIN,
    TrackingEventName.CONTENT_COMPLETE,
    TrackingEventName.POSITION_SEEK,
    TrackingEventName.AD_BEGIN,
    TrackingEventName.AD_COMPLETE,
    TrackingEventName.ERROR
)
