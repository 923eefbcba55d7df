/*
 * Gson-mapped confirmation screen texts for title, body and button, read from screen-prefixed JSON
 * keys.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class TmgProductConfirmation(
    @SerializedName("screenTitle") val title: TmgLocalizedField?,
    @SerializedName("screenText") val text: TmgLocalizedField?,
    @SerializedName("screenButton") val buttonText: TmgLocalizedField?
) {
    /**
     * The no-arg constructor leaves all three fields null.
     */
    constructor() : this(null, null, null)
}
