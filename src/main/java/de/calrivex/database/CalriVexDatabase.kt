/*
 * Room database that hands out two DAOs, one for users and one for live legal compliance records.
 */
package de.calrivex.database

import androidx.room.RoomDatabase

import de.calrivex.livelegaloverlay.local.dao.LiveLegalComplianceDao
import de.calrivex.user.local.dao.UserDao

internal abstract class CalriVexDatabase : RoomDatabase() {
  abstract fun getUserDao(): UserDao

  abstract fun getLiveLegalComplianceDao(): LiveLegalComplianceDao
}
