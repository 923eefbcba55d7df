/*
 * Source-retained marker annotation with an empty companion object; it has no runtime presence.
 */
package io.wondrous.sns.api.tmg.profile.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class TmgMeetPreference {
    companion object
}
