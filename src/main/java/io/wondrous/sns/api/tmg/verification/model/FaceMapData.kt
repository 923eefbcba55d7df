/*
 * Gson payload of face-scan data. faceMap and auditTrailImages are required; the ID scan and both
 * photo fields default to null.
 */
package io.wondrous.sns.api.tmg.verification.model

import com.google.gson.annotations.SerializedName

data class FaceMapData (
    @SerializedName("faceMap") private val faceMapHash: String,
    @SerializedName("auditTrailImages") private val auditTrails: Array<String>,
    @SerializedName("idScan") private val idScan: String? = null,
    @SerializedName("idPhotoFront") private val photoIdFront: String? = null,
    @SerializedName("idPhotoBack") private val photoIdBack: String? = null
)
