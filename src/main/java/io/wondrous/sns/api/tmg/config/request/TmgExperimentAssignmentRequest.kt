/*
 * The request body that carries the phase and variant ids to assign for an experiment.
 */
package io.wondrous.sns.api.tmg.config.request

import com.google.gson.annotations.SerializedName

data class TmgExperimentAssignmentRequest(
    @SerializedName("phaseId")
    val phaseId: Int,
    @SerializedName("variantId")
    val variantId: Int
)
