package io.wondrous.sns.data.sharedchat.store

import io.wondrous.sns.data.common.TmgMemberPartial

/**
 * Writes conversations with what they refer to through the storage's DAOs, referred rows first:
 * the participants (kept where already stored), the messages (a conversation names its last
 * one), the user refs, then the conversations.
 */
class SharedChatSaveTask(
    private val storage: TmgSharedChatLocalStorage,
    private val participants: List<TmgMemberPartial>,
    private val messages: List<TmgDbSharedChatMessage>,
    private val userRefs: List<TmgSharedChatUserRef>,
    private val conversations: List<TmgSharedChatConversation>
) : Runnable {

    override fun run() {
        storage.memberDao.insertAllIfNotExist(participants.distinctBy { it.userId })
        storage.sharedChatDao.insertMessages(*messages.toTypedArray())
        storage.sharedChatDao.insertUserRefs(*userRefs.toTypedArray())
        storage.sharedChatDao.insertConversations(*conversations.toTypedArray())
    }
}
