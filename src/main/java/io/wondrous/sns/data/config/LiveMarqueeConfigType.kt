/*
 * Source-retained annotation that is discarded at compile time; its companion object is empty.
 */
package io.wondrous.sns.data.config

@Retention(AnnotationRetention.SOURCE)
annotation class LiveMarqueeConfigType {
    companion object
}
