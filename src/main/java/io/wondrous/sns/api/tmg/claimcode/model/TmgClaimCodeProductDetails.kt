/*
 * Gson model that holds the image string of a claim code product.
 */
package io.wondrous.sns.api.tmg.claimcode.model

import com.google.gson.annotations.SerializedName

data class TmgClaimCodeProductDetails(@SerializedName("image") val image: String)
