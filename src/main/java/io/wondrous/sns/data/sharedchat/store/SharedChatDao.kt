package io.wondrous.sns.data.sharedchat.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

/**
 * Parents must be stored first: messages and user refs need their conversation row, and user refs
 * need their member row. Replacing a conversation cascades away its existing children.
 */
@Dao
abstract class SharedChatDao {

    /**
     * NOTE: all `insert` functions below use REPLACE conflict strategy
     *
     * This will remove the existing entity and insert a new one to avoid conflict.
     * This has some side effects as it will also remove the data that would have otherwise be
     * removed via `ON DELETE CASCADE` from the relationships.
     */

    /**
     * Store messages
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMessages(vararg messages : TmgDbSharedChatMessage)

    /**
     * Store conversations
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertConversations(vararg conversations : TmgSharedChatConversation)

    /**
     * Store user refs
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserRefs(vararg userRefs: TmgSharedChatUserRef)


    class Converters {

    }

}
