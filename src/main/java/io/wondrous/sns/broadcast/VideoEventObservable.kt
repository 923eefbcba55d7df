package io.wondrous.sns.broadcast

/**
 * The video events a broadcast screen reports to [VideoEventsViewModel.eventSubject].
 */
object VideoEventObservable {
    /** The video stopped coming in (the streamer's connection dropped). */
    const val VIDEO_EVENT_INTERRUPTED = 1
}
