/*
 * Declares WantsToMeet, a documented marker annotation kept only in source.
 */
package io.wondrous.sns.data

import kotlin.annotation.AnnotationRetention

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class WantsToMeet {
    companion object
}
