/*
 * Pages the inbox endpoint and stores each page of conversations locally. The shared base class
 * handles paging and the error fallback, then hands each page's items to saveConversations.
 * saveConversations turns them into members, user refs, last messages and conversation rows, and
 * writes all four through a single storage call.
 */
package io.wondrous.sns.data.sharedchat

import io.reactivex.Single
import io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi
import io.wondrous.sns.api.tmg.sharedchat.model.TmgApiSharedChatConversation
import io.wondrous.sns.api.tmg.sharedchat.response.TmgSharedConversationResponse
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatConversation
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatLocalStorage
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatUserRef
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.util.Date

class ChatListBoundaryCallback(
    api: TmgSharedChatApi,
    localStorage: TmgSharedChatLocalStorage,
    converter: TmgConverter
) : SharedChatConversationBoundaryCallback(api, localStorage, converter) {

    override fun fetchPage(api: TmgSharedChatApi, cursor: String?): Single<TmgSharedConversationResponse> {
        // The base class adds the io scheduler and the error fallback to this Single.
        return api.fetchInbox(cursor)
    }

    override fun saveConversations(requests: List<TmgApiSharedChatConversation>) {
        // A user who is in several conversations appears once per conversation here, and no
        // deduplication is done before saving.
        val participants = requests.flatMap { it.participants }
        val members = participants.map { converter.toMemberPartial(it) }

        val userRefs = requests.flatMap { tmgApiSharedChatConversation ->
            tmgApiSharedChatConversation.participants.map { participant ->
                TmgSharedChatUserRef(tmgApiSharedChatConversation.conversationId, participant.userId)
            }
        }

        val messages = requests.map { converter.toDbSharedChatMessage(it.lastMessage, it.conversationId) }
        val conversations = requests.map { request ->
            val internalLastMessage = converter.toSharedChatMessage(request.lastMessage, request.conversationId)
            // A conversation counts as read when either the last reply id or the last read message
            // id equals the converted last message id. For example, lastReadMessageId "m5" with
            // last message "m5" gives true.
            val isMessageRead = (request.lastReplyId == internalLastMessage.id
                    || request.lastReadMessageId == internalLastMessage.id)
            // Seconds are scaled to milliseconds, so 1,700,000,000 becomes 1,700,000,000,000. A
            // missing messageCount defaults to 1.
            TmgSharedChatConversation(
                id = request.conversationId,
                name = request.conversationName,
                lastMessageId = internalLastMessage.id,
                timestamp = Date(request.lastMessageTSInSeconds * 1000L),
                isRequest = false,
                isRead = isMessageRead,
                topPick = Date(request.topPick * 1000L),
                matched = Date(request.matched * 1000L),
                messageCount = request.messageCount ?: 1,
                forDelete = false
            )
        }

        localStorage.saveConversationData(
            conversations,
            members,
            messages,
            userRefs
        )
    }
}
