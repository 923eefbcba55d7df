/*
 * Declares a source-retained annotation with an empty companion object.
 */
package io.wondrous.sns.broadcast.unsupported

@Retention(AnnotationRetention.SOURCE)
annotation class ActionButtonType {
    companion object
}
