/*
 * The roles RxVideoEvents reports, with Unknown for unmatched engine constants.
 */
package io.wondrous.sns.broadcast.video

enum class VideoClientRole {
    Broadcaster, Viewer, Unknown
}
