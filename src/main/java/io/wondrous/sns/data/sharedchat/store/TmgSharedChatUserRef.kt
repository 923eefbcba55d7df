/*
 * Join rows that link each conversation to its participating members.
 */
package io.wondrous.sns.data.sharedchat.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import io.wondrous.sns.data.common.TmgMemberPartial

/**
 * The composite key keeps each chat and user pair unique. Deleting either the conversation or the
 * member removes the row, and the user_id index serves lookups and cascades by user.
 */
@Entity(tableName = "sharedchat_user_refs",
    primaryKeys = ["chat_id", "user_id"],
    indices = [Index("user_id")],
    foreignKeys = [
        ForeignKey(
            entity = TmgSharedChatConversation::class,
            parentColumns = ["chat_id"],
            childColumns = ["chat_id"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(entity = TmgMemberPartial::class,
            parentColumns = ["id"],
            childColumns = ["user_id"],
            onDelete = ForeignKey.CASCADE
        )
    ])
data class TmgSharedChatUserRef(
    @ColumnInfo(name = "chat_id") val conversationId: String,
    @ColumnInfo(name = "user_id") val userId: String
) {

    companion object
}
