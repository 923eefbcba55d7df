/*
 * Writes one batch of conversation data to the Room database in a single transaction.
 */
package io.wondrous.sns.data.sharedchat.store

import io.wondrous.sns.data.common.TmgMemberPartial
import io.wondrous.sns.data.db.SnsDatabase
import io.wondrous.sns.data.profile.TmgMemberDao

class TmgSharedChatLocalStorage(
    val db: SnsDatabase
) {
    val sharedChatDao : SharedChatDao = db.sharedChatDao()
    val memberDao : TmgMemberDao = db.tmgMemberDao()

    fun saveConversationData(
        conversations: List<TmgSharedChatConversation>,
        participants: List<TmgMemberPartial>,
        messages: List<TmgDbSharedChatMessage>,
        crossRef: List<TmgSharedChatUserRef>
    ) {
        // SharedChatSaveTask receives this storage together with the four lists and performs the
        // inserts.
        val task = SharedChatSaveTask(
            this,
            participants,
            messages,
            crossRef,
            conversations
        )
        // All inserts are committed together in one transaction
        db.beginTransaction()
        // If run throws, the success flag is never set. endTransaction then rolls back the whole
        // batch and the exception propagates.
        try {
            task.run()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
