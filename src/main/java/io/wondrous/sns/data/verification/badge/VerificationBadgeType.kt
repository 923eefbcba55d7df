/*
 * Source-only annotation whose companion lists the known badge type names as lowercase strings,
 * from unknown through catphishing.
 */
package io.wondrous.sns.data.verification.badge

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class VerificationBadgeType {

    companion object {
        val badgeTypes = listOf(
            "unknown",
            "liveness",
            "voluntary",
            "age",
            "photo_id",
            "catphishing"
        )
    }
}
