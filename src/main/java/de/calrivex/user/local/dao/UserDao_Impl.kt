/*
 * Writes rows of the local_user table, whose one column is id, through a Room insertion adapter
 * and an update adapter. Each write runs in its own transaction through CoroutinesRoom.execute.
 */
@file:Suppress("DEPRECATION")

package de.calrivex.user.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import de.calrivex.user.local.model.LocalUser

/**
 * The implementation Room's annotation processor writes for [UserDao] (the build does not run the
 * processor): the `local_user` table as CalriVexDatabase_Impl creates it.
 */
internal class UserDao_Impl(private val __db: RoomDatabase) : UserDao() {

    private val __insertionAdapterOfLocalUser = object : EntityInsertionAdapter<LocalUser>(__db) {
        // OR IGNORE drops a row that a table constraint rejects, without raising an error.
        override fun createQuery(): String = "INSERT OR IGNORE INTO `local_user` (`id`) VALUES (?)"

        override fun bind(statement: SupportSQLiteStatement, entity: LocalUser) {
            statement.bindString(1, entity.id)
        }
    }

    private val __updateAdapterOfLocalUser = object : EntityDeletionOrUpdateAdapter<LocalUser>(__db) {
        override fun createQuery(): String = "UPDATE OR IGNORE `local_user` SET `id` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: LocalUser) {
            statement.bindString(1, entity.id)
            // The WHERE slot takes the same id as the SET, so the matched row keeps its id.
            statement.bindString(2, entity.id)
        }
    }

    override suspend fun insert(user: LocalUser) {
        CoroutinesRoom.execute(__db, true) {
            __db.beginTransaction()
            // If the insert throws, setTransactionSuccessful is never reached, and endTransaction
            // rolls the transaction back.
            try {
                __insertionAdapterOfLocalUser.insert(user)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    }

    override suspend fun update(t: LocalUser) {
        CoroutinesRoom.execute(__db, true) {
            __db.beginTransaction()
            try {
                // handle runs the bound UPDATE for this one entity inside the same
                // commit-or-roll-back pattern as insert.
                __updateAdapterOfLocalUser.handle(t)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    }
}
