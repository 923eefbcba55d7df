/*
 * Body returned by getLevelCatalog, with separate group and level lists for the streamer and
 * viewer roles.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgLevelCatalogResponse(
    @SerializedName("streamer") val streamer: TmgLevelListResponse,
    @SerializedName("viewer") val viewer: TmgLevelListResponse
)
