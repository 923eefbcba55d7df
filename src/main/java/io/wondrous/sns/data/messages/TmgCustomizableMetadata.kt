package io.wondrous.sns.data.messages

import json.JsonKey

/**
 * customization may be null, so callers must handle metadata without gift text.
 */
data class TmgCustomizableMetadata(

    @JsonKey("customization")
    val customization: TmgGiftCustomizationInfo?
)
