package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A gift sent in a broadcast's chat: its "chatName", "productId", "text", the sender's
 * "userName", "senderId", "receiverId" and the sender as a chat participant ("participant").
 */
@ParseClassName("SNSGift")
class ParseSnsGift : ParseObject()
