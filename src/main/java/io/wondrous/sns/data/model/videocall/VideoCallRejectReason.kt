/*
 * Source-only annotation with an empty companion; compilation drops it, so no runtime code can
 * read it.
 */
package io.wondrous.sns.data.model.videocall

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class VideoCallRejectReason {
    companion object
}
