/*
 * An experiment assignment as the server returns it. The experimentName JSON field maps to name.
 */
package io.wondrous.sns.api.tmg.config.model

import com.google.gson.annotations.SerializedName

data class TmgExperimentInfo(
    @SerializedName("experimentName")
    val name: String,
    @SerializedName("phaseId")
    val phaseId: Int,
    @SerializedName("variantId")
    val variantId: Int
)
