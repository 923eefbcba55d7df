/*
 * Pairs a face scan result with Base64 ID scan data; the front and back images may be null.
 */
package com.selvetor.verification.model

data class IdScanResult(
    val faceMapScanResult: FaceMapScanResult,
    val idScanBase64: String,
    val frontIdBase64: String?,
    val backIdBase64: String?
)
