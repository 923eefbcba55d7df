package io.wondrous.sns.push.router

/**
 * Has no members, so any type can implement it for any T.
 */
interface SnsPushMessageConverter<T> {


}
