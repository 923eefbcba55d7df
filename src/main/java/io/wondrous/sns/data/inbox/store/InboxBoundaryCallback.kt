/*
 * Pages inbox conversation requests from the server and writes each page into local storage. The
 * base class drives paging through fetchPage and passes each page's conversations to
 * saveConversations. saveConversations flattens them into conversation rows, member records, last
 * messages and conversation-to-user links, then stores all four in one database transaction.
 */
package io.wondrous.sns.data.inbox.store

import io.reactivex.Single
import io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi
import io.wondrous.sns.api.tmg.sharedchat.model.TmgApiSharedChatConversation
import io.wondrous.sns.api.tmg.sharedchat.response.TmgSharedConversationResponse
import io.wondrous.sns.data.common.TmgMemberPartial
import io.wondrous.sns.data.sharedchat.SharedChatConversationBoundaryCallback
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatConversation
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatLocalStorage
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatUserRef
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.util.ArrayList
import java.util.Date

/**
 * Boundary callback that pages conversation requests from the server into local storage.
 */
class InboxBoundaryCallback(
    api: TmgSharedChatApi,
    localStorage: TmgSharedChatLocalStorage,
    converter: TmgConverter
) : SharedChatConversationBoundaryCallback(api, localStorage, converter) {

    /**
     * Forwards the paging cursor unchanged, together with a fixed page size of 55.
     */
    override fun fetchPage(api: TmgSharedChatApi, cursor: String?): Single<TmgSharedConversationResponse> =
        api.fetchRequests(cursor, 55)

    override fun saveConversations(requests: List<TmgApiSharedChatConversation>) {
        // A user who is in several conversations is converted and added once per conversation, so
        // this list can hold repeats.
        val participants = ArrayList<TmgMemberPartial>()
        val crossRefs = ArrayList<TmgSharedChatUserRef>()
        requests.forEach { conversation ->
            conversation.participants.forEach { user ->
                participants.add(converter.toMemberPartial(user))
                crossRefs.add(TmgSharedChatUserRef(conversation.conversationId, user.userId))
            }
        }
        // Both messages and items keep the order of requests, one entry per conversation.
        val messages = requests.map { converter.toDbSharedChatMessage(it.lastMessage, it.conversationId) }
        val items = requests.map {
            // Server times arrive in seconds and are scaled to milliseconds, so 90 becomes 90000.
            // A missing message count defaults to 1.
            TmgSharedChatConversation(
                it.conversationId,
                it.conversationName,
                it.lastMessage.id,
                Date(it.lastMessageTSInSeconds * 1000L),
                true,
                false,
                Date(it.topPick * 1000L),
                Date(it.matched * 1000L),
                it.messageCount ?: 1,
                false
            )
        }
        // The transaction makes the four writes succeed or fail as a unit, so no conversation is
        // stored without its participants or last message.
        localStorage.db.runInTransaction {
            localStorage.saveConversationData(items, participants, messages, crossRefs)
        }
    }
}
