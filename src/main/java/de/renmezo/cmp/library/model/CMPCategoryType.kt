/*
 * The category of a consent, which Gson maps from the lowercase names marketing, functional and
 * essential.
 */
package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

enum class CMPCategoryType {
    @SerializedName("marketing")
    MARKETING,
    @SerializedName("functional")
    FUNCTIONAL,
    @SerializedName("essential")
    ESSENTIAL
}
