/*
 * A dated entry holding an SnsDateUser; isClaimed is mutable, so changing it changes equals and
 * hashCode.
 */
package io.wondrous.sns.data.model

import java.util.Date

data class SnsDateNightData(
    val createdDate: Date,
    var isClaimed: Boolean,
    val userInfo: SnsDateUser
)
