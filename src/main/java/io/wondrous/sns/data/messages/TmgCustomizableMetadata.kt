/*
 * Holds the optional customization of a gift under the JSON key "customization", which may be
 * null.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

data class TmgCustomizableMetadata(

    @SerializedName("customization")
    val customization: TmgGiftCustomizationInfo?
)
