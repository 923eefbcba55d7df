/*
 * Source-only annotation with an empty companion object, so nothing of it remains at runtime.
 */
package io.wondrous.sns.data.model.videocall

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class VideoCallLeaveReason {
    companion object
}
