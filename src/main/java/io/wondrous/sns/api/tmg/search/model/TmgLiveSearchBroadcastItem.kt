/*
 * Pairs one broadcast with its user; the response's items list is made of these pairs.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName

data class TmgLiveSearchBroadcastItem(
    @field:SerializedName("broadcast")
    val broadcast: TmgLiveSearchBroadcast,
    @field:SerializedName("user")
    val user: TmgLiveSearchUser
)
