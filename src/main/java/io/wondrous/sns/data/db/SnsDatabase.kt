package io.wondrous.sns.data.db

import androidx.room.RoomDatabase
import io.wondrous.sns.data.profile.TmgMemberDao

/**
 * The live library's local database (its tables: SnsDatabase_Impl): the members whose profiles
 * were loaded.
 */
abstract class SnsDatabase : RoomDatabase() {

    abstract fun tmgMemberDao(): TmgMemberDao
}
