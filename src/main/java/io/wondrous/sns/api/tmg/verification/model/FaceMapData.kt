package io.wondrous.sns.api.tmg.verification.model

import ge.b_2

/**
 * The id scan and both photo fields default to null, so only faceMapHash and auditTrails are
 * required.
 */
data class FaceMapData (
    @b_2("faceMap") private val faceMapHash: String,
    @b_2("auditTrailImages") private val auditTrails: Array<String>,
    @b_2("idScan") private val idScan: String? = null,
    @b_2("idPhotoFront") private val photoIdFront: String? = null,
    @b_2("idPhotoBack") private val photoIdBack: String? = null
)
