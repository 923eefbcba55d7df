/*
 * Source-only annotation with an empty companion; it declares no values.
 */
package io.wondrous.sns.data.verification.badge

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class VerificationBadgePlacement {

    companion object
}
