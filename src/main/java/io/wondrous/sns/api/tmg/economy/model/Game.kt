/*
 * Gson model that carries only an optional game type string.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class Game(@SerializedName("type") val type: String?)
