/*
 * A source-only annotation, kept out of compiled classes, with an empty companion.
 */
package io.wondrous.sns.nextdate

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class HeartBreakLottieStatus {
    companion object
}
