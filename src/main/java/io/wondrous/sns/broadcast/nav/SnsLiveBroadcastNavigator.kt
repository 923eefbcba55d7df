package io.wondrous.sns.broadcast.nav

/**
 * Declares no members, so implementing it requires nothing.
 */
interface SnsLiveBroadcastNavigator {

}
