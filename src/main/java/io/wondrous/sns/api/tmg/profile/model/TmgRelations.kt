/*
 * Two Gson-mapped relation flags, following and blocked, each false unless set.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgRelations (
    @SerializedName("following") val following: Boolean = false,
    @SerializedName("blocked") val blocked: Boolean = false
)
