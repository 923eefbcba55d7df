package io.wondrous.sns.api.tmg.media.request

import serialization.FieldName

data class TmgUploadPartsRequest(
    @FieldName("uploadParts")
    val uploadParts: List<String>
)
