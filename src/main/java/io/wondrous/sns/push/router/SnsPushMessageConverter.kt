package io.wondrous.sns.push.router

/**
 * Turns a message of the push service into the library's [SnsPushMessage].
 */
interface SnsPushMessageConverter<T> {

    fun convert(message: T): SnsPushMessage

}
