/*
 * Room entity for stored shared chat messages, with one row per message_id. Each row is tied to a
 * conversation row by chat_id and to a member row by sender_id.
 */
package io.wondrous.sns.data.sharedchat.store

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import io.wondrous.sns.api.tmg.sharedchat.model.TmgSharedMessageType
import io.wondrous.sns.data.common.TmgMemberPartial
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Date

/**
 * Deleting a conversation deletes its messages. A member who has sent messages cannot be deleted.
 * The chat_id index serves both the cascade and per-conversation lookups.
 */
@Entity(tableName = "sharedchat_messages",
    foreignKeys = [
        ForeignKey(
            entity = TmgSharedChatConversation::class,
            parentColumns = ["chat_id"],
            childColumns = ["chat_id"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = TmgMemberPartial::class,
            parentColumns = ["id"],
            childColumns = ["sender_id"],
            onDelete = ForeignKey.NO_ACTION
        )
    ],
    indices = [Index(
        value = ["chat_id"]
    )]
)
/**
 * The fields of the embedded MessageBody become columns of this same table, so their names must
 * not clash with the columns declared here. ChatListBoundaryCallback builds these rows from each
 * conversation's last message only.
 */
data class TmgDbSharedChatMessage(
    @PrimaryKey @ColumnInfo(name = "message_id") val id: String,
    @ColumnInfo(name = "chat_id") val conversationId: String,
    @ColumnInfo(name = "sender_id") @TmgUserId val senderId: String,
    @ColumnInfo(name = "message_type") val type: TmgSharedMessageType,
    @ColumnInfo(name = "last_message_timestamp") val lastMessageTimeStamp: Date,
    @Embedded val body: MessageBody
)
