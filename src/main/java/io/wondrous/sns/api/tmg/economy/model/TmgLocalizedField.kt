/*
 * Wraps one nullable localized name read by Gson.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class TmgLocalizedField(
    @SerializedName("name") val name: String?
) {
    /**
     * The no-arg constructor yields a null name.
     */
    constructor() : this(null)
}
