package io.wondrous.sns.data.sharedchat.store

import androidx.room.ColumnInfo

/**
 * A stored message's body: its JSON as the gateway sent it, in the message row's body column.
 */
data class MessageBody(@ColumnInfo(name = "body") val json: String)
