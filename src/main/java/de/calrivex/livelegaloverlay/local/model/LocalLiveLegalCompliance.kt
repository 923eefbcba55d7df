/*
 * Room table with one acceptance flag per user, since userId is the primary key.
 */
package de.calrivex.livelegaloverlay.local.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "local_live_legal_compliance")
internal data class LocalLiveLegalCompliance(
    @PrimaryKey @ColumnInfo("userId") val userId: String,
    @ColumnInfo("isAccepted") val isAccepted: Boolean
)
