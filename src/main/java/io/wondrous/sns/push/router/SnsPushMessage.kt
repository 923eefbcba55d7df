/*
 * Wraps the string key-value data payload carried by a push.
 */
package io.wondrous.sns.push.router

data class SnsPushMessage (

        /**
         * message data payload
         */
        val payload: MutableMap<String, String>
)
