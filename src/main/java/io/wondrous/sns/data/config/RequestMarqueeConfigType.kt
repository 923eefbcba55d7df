/*
 * Source-only annotation that tags batch placement strings; it is not kept in built class files.
 */
package io.wondrous.sns.data.config

@Retention(AnnotationRetention.SOURCE)
annotation class RequestMarqueeConfigType {
    companion object
}
