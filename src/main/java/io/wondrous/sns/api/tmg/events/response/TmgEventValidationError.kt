/*
 * Holds the body path named by one validation error, possibly null.
 */
package io.wondrous.sns.api.tmg.events.response

import com.google.gson.annotations.SerializedName

data class TmgEventValidationError(@SerializedName("path") private val bodyPath: String? = null)
