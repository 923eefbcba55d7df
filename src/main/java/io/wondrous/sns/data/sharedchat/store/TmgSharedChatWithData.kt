/*
 * Room read model that joins a conversation, its embedded last message and its members through the
 * user-ref junction.
 */
package io.wondrous.sns.data.sharedchat.store

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import io.wondrous.sns.data.common.TmgMember
import io.wondrous.sns.data.common.TmgMemberPartial

data class TmgSharedChatWithData(
    @Embedded val convo: TmgSharedChatConversation,
    @Embedded val lastMessage: TmgDbSharedChatMessage,
    @Relation(parentColumn = "chat_id", entityColumn = "id",
        entity = TmgMemberPartial::class,
        associateBy = Junction(
            value = TmgSharedChatUserRef::class,
            parentColumn = "chat_id",
            entityColumn = "user_id"
        ))
    val participants: List<TmgMember>
) {
    init {
        // Construction throws IllegalArgumentException for a conversation with no user-ref rows,
        // so each loaded conversation needs at least one stored participant.
        require(participants.isNotEmpty())
    }
}
