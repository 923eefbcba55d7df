package io.wondrous.sns.api.tmg.media.response

import serialization.FieldName

/**
 * uploadParts has the same key and type as TmgUploadPartsRequest.uploadParts.
 */
data class TmgUploadMultipartResponse(
    @FieldName("uploadId")
    val uploadId: String,
    @FieldName("uploadParts")
    val uploadParts: List<String>
)
