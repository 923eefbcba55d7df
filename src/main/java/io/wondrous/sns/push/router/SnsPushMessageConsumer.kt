package io.wondrous.sns.push.router

/**
 * Main entry point for push message handling.
 */
interface SnsPushMessageConsumer {

    /**
     * Handles a push message
     *
     * @param message SnsPushMessage
     * @return true if the message was handled by any handler, false otherwise.
     */
    fun consume(message: SnsPushMessage): Boolean

    /**
     * Empty companion object, so companion extensions can be declared on this interface.
     */
    companion object {

    }
}
