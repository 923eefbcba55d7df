/*
 * Gson model for one page of top gifters, read from "users" alongside the paging Metadata.
 */
package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName

data class TmgStreamTopGiftersResponse(
    @field:SerializedName(value = "metadata") val metadata: Metadata,
    @field:SerializedName(value = "users") val topGifters: List<TmgTopGifter>
)
