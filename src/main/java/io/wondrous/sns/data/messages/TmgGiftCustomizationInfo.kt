/*
 * Carries the text of a gift customization, read from the JSON key "text".
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

data class TmgGiftCustomizationInfo(

        @SerializedName("text")
        val text: String
)
