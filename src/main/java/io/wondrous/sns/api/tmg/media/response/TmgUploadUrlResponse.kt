package io.wondrous.sns.api.tmg.media.response

import serialization.FieldName

/**
 * The key is "uploadURL" with a capitalised URL, which differs in case from uploadUrl.
 */
data class TmgUploadUrlResponse(
    @FieldName("uploadURL")
    val uploadUrl: String
)
