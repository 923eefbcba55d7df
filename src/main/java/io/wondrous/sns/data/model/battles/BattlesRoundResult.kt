/*
 * Names round outcomes, each mapped to the string returned by getApivalue.
 */
package io.wondrous.sns.data.model.battles

enum class BattlesRoundResult(private val apivalue: String) {
    UNKNOWN("unknown"),
    TIE("tie");

    fun getApivalue(): String {
        return apivalue
    }

    companion object
}
