/*
 * Gson-mapped texts, image references and an optional base amount describing one promotion
 * placement.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * imagePath, title and button read the JSON keys image, titleText and buttonText; every field is
 * nullable.
 */
data class TmgPromotionPlacement(
    @SerializedName("icon") val icon: String?,
    @SerializedName("image") val imagePath: String?,
    @SerializedName("titleText") val title: String?,
    @SerializedName("buttonText") val button: String?,
    @SerializedName("offerBaseAmount") val offerBaseAmount: Long?,
    @SerializedName("inStreamIconImage") val inStreamIconImage: String?,
)
