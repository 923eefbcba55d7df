package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A user in a broadcast's chat: its "chatName", "userId", "firstName", "lastName",
 * "profilePic", the roles "isBroadcaster" and "isModerator", "isVerified", and its "badges" (a
 * badge type to its tier).
 */
@ParseClassName("SNSChatParticipant")
class ParseSnsParticipant : ParseObject()
