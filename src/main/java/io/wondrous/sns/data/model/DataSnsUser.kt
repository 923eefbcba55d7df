/*
 * Plain SnsUser implementation holding only the user's object id.
 */
package io.wondrous.sns.data.model

data class DataSnsUser(
    override val objectId: String
) : SnsUser
