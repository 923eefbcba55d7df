/*
 * Lists violation types; Gson maps the JSON string guideline-violation to GUIDELINE_VIOLATION.
 */
package io.wondrous.sns.api.tmg.exception

import com.google.gson.annotations.SerializedName

enum class TmgViolationType {

    @SerializedName("guideline-violation")
    GUIDELINE_VIOLATION
}
