package io.wondrous.sns.api.tmg.battles.model

import com.google.gson.annotations.SerializedName

/**
 * A tag of the battles tag list.
 */
data class TmgTag(
    @SerializedName("name") val name: String
)
