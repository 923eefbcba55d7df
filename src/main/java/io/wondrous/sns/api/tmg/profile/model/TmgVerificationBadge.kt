/*
 * Models one verification badge as a type string plus a grant time, with a companion list of
 * recognised types.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgVerificationBadge (
    @SerializedName("type") val type: String,
    @SerializedName("grant_date") val grantDate: Long
) {

    init {
        // The check result is not enforced; unknown types are still accepted
        isValidType(type)
    }

    companion object {
        private val TAG: String = TmgVerificationBadge::class.java.simpleName

        val validTypes = listOf("face_liveness", "face_voluntary", "face_age", "photo_id_age", "face_catphishing")

        /**
         * Exact, case-sensitive match against validTypes; any other string, including an empty
         * one, gives false.
         */
        fun isValidType(type: String): Boolean = validTypes.contains(type)
    }
}
