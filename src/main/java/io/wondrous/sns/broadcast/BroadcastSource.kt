/*
 * A source-only annotation that tags String values naming a broadcast source.
 */
package io.wondrous.sns.broadcast

@Retention(AnnotationRetention.SOURCE)
internal annotation class BroadcastSource {
    companion object
}
