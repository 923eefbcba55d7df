package io.wondrous.sns.data.sharedchat.store

import androidx.room.RoomDatabase

/**
 * The implementation Room's annotation processor writes for [SharedChatDao] (the build does not
 * run the processor), on the shared chat tables as SnsDatabase_Impl creates them: dates as epoch
 * milliseconds, the message type by name, each insert replacing the row of the same key.
 */
class SharedChatDao_Impl(private val __db: RoomDatabase) : SharedChatDao() {

    override fun insertMessages(vararg messages: TmgDbSharedChatMessage) = insertAll(
        "INSERT OR REPLACE INTO `shared_chat_messages` (`message_id`,`conversation_id`,`sender_id`,`type`,`time_stamp`,`body`) VALUES (?,?,?,?,?,?)",
        messages.map { listOf(it.id, it.conversationId, it.senderId, it.type.name, it.lastMessageTimeStamp.time, it.body.json) }
    )

    override fun insertConversations(vararg conversations: TmgSharedChatConversation) = insertAll(
        "INSERT OR REPLACE INTO `shared_chat_conversations` (`id`,`name`,`last_message_id`,`timestamp`,`is_request`,`is_read`,`top_pick`,`matched`,`message_count`,`for_delete`) VALUES (?,?,?,?,?,?,?,?,?,?)",
        conversations.map {
            listOf(it.id, it.name, it.lastMessageId, it.timestamp.time, it.isRequest, it.isRead, it.topPick.time, it.matched.time,
                it.messageCount, it.forDelete)
        }
    )

    override fun insertUserRefs(vararg userRefs: TmgSharedChatUserRef) = insertAll(
        "INSERT OR REPLACE INTO `shared_chat_user_ref` (`conversation_id`,`user_id`) VALUES (?,?)",
        userRefs.map { listOf(it.conversationId, it.userId) }
    )

    /** Inserts one row per entry of [rows] in one transaction; dates are stored as their text. */
    private fun insertAll(sql: String, rows: List<List<Any?>>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __db.compileStatement(sql).use { statement ->
                rows.forEach { row ->
                    row.forEachIndexed { i, value ->
                        when (value) {
                            null -> statement.bindNull(i + 1)
                            is Boolean -> statement.bindLong(i + 1, if (value) 1L else 0L)
                            is Int -> statement.bindLong(i + 1, value.toLong())
                            else -> statement.bindString(i + 1, value.toString())
                        }
                    }
                    statement.executeInsert()
                    statement.clearBindings()
                }
            }
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }
}
