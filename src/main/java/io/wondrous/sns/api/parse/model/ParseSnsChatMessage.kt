package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A message of a broadcast's chat: its "chatName", "text", "type", the sender's "userName" and
 * the sender as a chat participant ("participant").
 */
@ParseClassName("SNSChatMessage")
class ParseSnsChatMessage : ParseObject()
