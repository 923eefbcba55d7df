/*
 * Body returned by both relations list calls: paging metadata together with the user entries in
 * data, which declares an empty list as its default.
 */
package io.wondrous.sns.api.tmg.relations.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.relations.model.TmgBlockedUserData
import io.wondrous.sns.api.tmg.relations.model.TmgBlockedUsersMetadata

data class TmgRelationsResponse(
    @SerializedName("metadata") val metadata: TmgBlockedUsersMetadata,
    @SerializedName("data") val data: List<TmgBlockedUserData> = emptyList()
)
