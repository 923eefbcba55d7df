/*
 * Room entity for one conversation row in sharedchat_conversations, keyed by chat_id.
 */
package io.wondrous.sns.data.sharedchat.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "sharedchat_conversations"
)
/**
 * chat_last_message_id is a plain column without a foreign key, so nothing forces it to match a
 * stored message. forDelete is stored in the temporary_conversation column.
 */
data class TmgSharedChatConversation(
    @PrimaryKey @ColumnInfo(name = "chat_id") val id: String,
    @ColumnInfo(name = "chat_name") val name: String?,
    @ColumnInfo(name = "chat_last_message_id") val lastMessageId: String,
    @ColumnInfo(name = "chat_timestamp") val timestamp: Date,
    @ColumnInfo(name = "chat_is_request") val isRequest: Boolean,
    @ColumnInfo(name = "chat_is_read") val isRead: Boolean,
    @ColumnInfo(name = "chat_top_pick") val topPick: Date,
    @ColumnInfo(name = "chat_matched") val matched : Date,
    @ColumnInfo(name = "message_count") val messageCount: Int,
    @ColumnInfo(name = "temporary_conversation") val forDelete: Boolean
)
