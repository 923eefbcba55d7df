package io.wondrous.sns.data.db

import androidx.room.RoomDatabase
import io.wondrous.sns.data.events.store.EventsDao
import io.wondrous.sns.data.profile.TmgMemberDao
import io.wondrous.sns.data.sharedchat.store.SharedChatDao

/**
 * The live library's local database (its tables: SnsDatabase_Impl): the members whose profiles
 * were loaded, the client events waiting to be sent and the shared chat's conversations.
 */
abstract class SnsDatabase : RoomDatabase() {

    abstract fun tmgMemberDao(): TmgMemberDao

    abstract fun eventsDao(): EventsDao

    abstract fun sharedChatDao(): SharedChatDao
}
