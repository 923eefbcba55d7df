/*
 * Marker annotation with SOURCE retention, so it is dropped at compile time and absent at runtime.
 */
package io.wondrous.sns

@Retention(AnnotationRetention.SOURCE)
annotation class BroadcastEndReason {
    companion object
}
