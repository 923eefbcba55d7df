/*
 * Pairs a creation date and a status string with an SnsDateUser.
 */
package io.wondrous.sns.data.model

import java.util.Date

data class SnsDateData(
    val createdDate: Date,
    val status: String,
    val userInfo: SnsDateUser
)
