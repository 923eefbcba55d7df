package io.wondrous.sns.api.tmg.profile.request

import com.google.gson.annotations.SerializedName

/**
 * Body of PATCH profile/users/{user_id}/relations: the current user's relations to that user.
 * A null field is left out and so stays as it is.
 */
data class TmgRelationsPatch(
    @SerializedName("following") val following: Boolean? = null,
    @SerializedName("blocked") val blocked: Boolean? = null
)
