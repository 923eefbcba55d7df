package io.wondrous.sns.api.parse

/**
 * The live library's Parse server: its users, its video functions and its chats.
 */
interface ParseApi {

    fun users(): ParseUsersApi

    fun video(): ParseVideoApi

    fun chat(): ParseChatApi
}

/** The signed-in Parse user. */
class ParseUsersApi(private val parseClient: ParseClient) {

    /** Ends the Parse session and forgets the signed-in user. */
    fun logout() = parseClient.logout()
}

/** The Parse server's video functions (tags, channel tokens). */
class ParseVideoApi(val parseClient: ParseClient)
