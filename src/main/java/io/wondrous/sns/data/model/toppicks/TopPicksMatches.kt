/*
 * Pairs the picked users with one expiration date; the empty companion object can receive
 * extension functions.
 */
package io.wondrous.sns.data.model.toppicks

import java.util.Date

data class TopPicksMatches(val matches: List<TopPickedUser>, val expirationDate: Date) {

    companion object
}
