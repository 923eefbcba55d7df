/*
 * Plain SnsChat implementation holding a chat name and a private flag.
 */
package io.wondrous.sns.data.model

data class DataSnsChat(
    override val name: String,
    val isPrivate: Boolean
) : SnsChat
