/*
 * Gson model of one date entry; the JSON key userInfo fills the user property, so renaming user in
 * Kotlin is safe.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDateData(
    @SerializedName("createdDate") val createdDate: Long,
    @SerializedName("status") val status: String,
    @SerializedName("userInfo") val user: TmgDateUser
)
