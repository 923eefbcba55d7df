/*
 * Wraps a push token string as a data class, so two tokens are equal when their text is equal.
 */
package io.wondrous.sns.push.token

data class SnsPushToken(val token: String)
