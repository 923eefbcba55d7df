/*
 * Declares an annotation with source retention, so it is dropped at compile time, plus an empty
 * companion object.
 */
package io.wondrous.sns.nextdate.viewer

@Retention(AnnotationRetention.SOURCE)
annotation class ViewerJoinStatus {
    companion object
}
