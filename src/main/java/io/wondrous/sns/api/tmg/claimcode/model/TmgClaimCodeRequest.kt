/*
 * Request body for redeeming a claim code, serialized as a single codeName field.
 */
package io.wondrous.sns.api.tmg.claimcode.model

import com.google.gson.annotations.SerializedName

data class TmgClaimCodeRequest(@SerializedName("codeName") val codeName: String)
