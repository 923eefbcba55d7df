/*
 * An exception that carries the violation type, read by Gson from key type.
 */
package io.wondrous.sns.api.tmg.exception

import com.google.gson.annotations.SerializedName

class TmgGuidelineViolationException(@SerializedName("type") val type: TmgViolationType) : Exception()
