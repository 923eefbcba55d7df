package io.wondrous.sns.api.parse

/**
 * The live library's Parse server: its users, its video functions, its chats and its global
 * leaderboards.
 */
interface ParseApi {

    fun users(): ParseUsersApi

    fun video(): ParseVideoApi

    fun chat(): ParseChatApi

    fun leaderboards(): ParseLeaderboardApi
}

/** The signed-in Parse user. */
class ParseUsersApi(private val parseClient: ParseClient) {

    /** Ends the Parse session and forgets the signed-in user. */
    fun logout() = parseClient.logout()
}

/** The Parse server's video functions (tags, channel tokens). */
class ParseVideoApi(val parseClient: ParseClient)
