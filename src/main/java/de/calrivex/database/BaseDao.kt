package de.calrivex.database

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

interface BaseDao<in T> {
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  suspend fun insert(t: T)

  /**
   * On a conflict this update is skipped and leaves the row unchanged, rather than throwing.
   */
  @Update(onConflict = OnConflictStrategy.IGNORE)
  suspend fun update(t: T)

  // Insert is ignored on conflict, so the following update writes the current values
  @Transaction
  suspend fun upsert(t: T) {
    insert(t)
    update(t)
  }
}
