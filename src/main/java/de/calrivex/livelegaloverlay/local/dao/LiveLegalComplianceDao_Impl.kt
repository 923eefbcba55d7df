/*
 * Stores each user's live legal acceptance in local_user's sibling table
 * local_live_legal_compliance and watches it. insert and update each run their adapter inside a
 * write transaction through CoroutinesRoom.execute. observeCompliance returns a flow that re-runs
 * its query whenever Room reports a change to that table. The isAccepted flag is written as 1 or 0
 * and read back as true for any nonzero value.
 */
@file:Suppress("DEPRECATION")

package de.calrivex.livelegaloverlay.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import de.calrivex.livelegaloverlay.local.model.LocalLiveLegalCompliance
import kotlinx.coroutines.flow.Flow

/**
 * The implementation Room's annotation processor writes for [LiveLegalComplianceDao] (the build
 * does not run the processor): the table and columns of [LocalLiveLegalCompliance] as
 * CalriVexDatabase_Impl creates them.
 */
internal class LiveLegalComplianceDao_Impl(private val __db: RoomDatabase) : LiveLegalComplianceDao() {

    private val __insertionAdapterOfLocalLiveLegalCompliance =
        object : EntityInsertionAdapter<LocalLiveLegalCompliance>(__db) {
            // If a constraint on the table rejects the row, OR IGNORE skips it without an error.
            // Changing an existing row therefore has to go through update.
            override fun createQuery(): String =
                "INSERT OR IGNORE INTO `local_live_legal_compliance` (`userId`,`isAccepted`) VALUES (?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: LocalLiveLegalCompliance) {
                statement.bindString(1, entity.userId)
                statement.bindLong(2, if (entity.isAccepted) 1L else 0L)
            }
        }

    private val __updateAdapterOfLocalLiveLegalCompliance =
        object : EntityDeletionOrUpdateAdapter<LocalLiveLegalCompliance>(__db) {
            override fun createQuery(): String =
                "UPDATE OR IGNORE `local_live_legal_compliance` SET `userId` = ?,`isAccepted` = ? WHERE `userId` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: LocalLiveLegalCompliance) {
                statement.bindString(1, entity.userId)
                statement.bindLong(2, if (entity.isAccepted) 1L else 0L)
                // The WHERE slot binds the same userId as the SET. The row is found by its userId
                // and keeps it, so only isAccepted changes.
                statement.bindString(3, entity.userId)
            }
        }

    override suspend fun insert(t: LocalLiveLegalCompliance) {
        CoroutinesRoom.execute(__db, true) {
            __db.beginTransaction()
            // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction rolls
            // the write back.
            try {
                __insertionAdapterOfLocalLiveLegalCompliance.insert(t)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    }

    override suspend fun update(t: LocalLiveLegalCompliance) {
        CoroutinesRoom.execute(__db, true) {
            __db.beginTransaction()
            try {
                __updateAdapterOfLocalLiveLegalCompliance.handle(t)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    }

    override fun observeCompliance(userId: String): Flow<LocalLiveLegalCompliance?> {
        val _sql = "SELECT * FROM local_live_legal_compliance WHERE userId = ?"
        // The query is bound once to this userId, so every re-run of the flow reads the same user.
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindString(1, userId)
        // The false flag means the read runs without a transaction. Each change to
        // local_live_legal_compliance re-emits. For example, after an update with isAccepted true,
        // the flow emits a row with isAccepted true, read back from 1.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("local_live_legal_compliance")) {
            val _cursor = __db.query(_statement, null)
            try {
                val _userId = _cursor.getColumnIndexOrThrow("userId")
                val _isAccepted = _cursor.getColumnIndexOrThrow("isAccepted")
                // Only the first matching row is mapped. When no row matches, the flow emits null.
                if (_cursor.moveToFirst()) {
                    LocalLiveLegalCompliance(_cursor.getString(_userId), _cursor.getInt(_isAccepted) != 0)
                } else {
                    null
                }
            } finally {
                _cursor.close()
            }
        }
    }
}
