/*
 * Marks strings that hold a media provider; with source retention it is not kept in compiled
 * classes, and its companion object is empty.
 */
package io.wondrous.sns.data.model.media

@Retention(AnnotationRetention.SOURCE)
annotation class MediaProvider {
    companion object
}
