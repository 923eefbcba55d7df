/*
 * Holds a Base64 face map together with the audit trail strings from a face scan.
 */
package com.selvetor.verification.model

data class FaceMapScanResult(
    val faceMapBase64: String,
    val auditTrail: Array<String>
)
