package io.wondrous.sns.data.model

/**
 * An event of a live query subscription, carrying the object it is about (null when the event has
 * none).
 */
data class LiveQueryEvent<T>(val data: T?)
