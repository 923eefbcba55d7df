package io.wondrous.sns.data.messages

import json.JsonKey

/**
 * text is non-null; absence is expressed by a null customization in TmgCustomizableMetadata.
 */
data class TmgGiftCustomizationInfo(

        @JsonKey("text")
        val text: String
)
