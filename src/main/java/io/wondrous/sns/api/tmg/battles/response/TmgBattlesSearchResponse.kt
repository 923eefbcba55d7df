/*
 * Pairs TmgBattlesSearchMetadata with a list of TmgSnsBattle results, read by Gson from the JSON
 * keys metadata and battles.
 */
package io.wondrous.sns.api.tmg.battles.response

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.battles.model.TmgBattlesSearchMetadata
import io.wondrous.sns.api.tmg.battles.model.TmgSnsBattle

data class TmgBattlesSearchResponse(
    @SerializedName("metadata")
    val metadata: TmgBattlesSearchMetadata,
    @SerializedName("battles")
    val battles: List<TmgSnsBattle>
)
