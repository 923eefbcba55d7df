/*
 * Declares an annotation kept only in source, with an empty companion object.
 */
package io.wondrous.sns.data.model.connections

@Retention(AnnotationRetention.SOURCE)
annotation class ConnectionType {
    companion object
}
