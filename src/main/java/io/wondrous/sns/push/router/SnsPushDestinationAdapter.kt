package io.wondrous.sns.push.router

/**
 * Adapter is used to convert raw destination strings from push message to a destination object which can create pending intents.
 */
interface SnsPushDestinationAdapter {

    /**
     * Null means this adapter does not recognise the destination string.
     */
    fun createDestination(destination: String): SnsPushDestination?
}
