/*
 * A closed set of game modes: five singleton modes plus UNKNOWN, which keeps the unmatched raw
 * mode string.
 */
package io.wondrous.sns.data.model

sealed class SnsGameMode {
    object BlindDate : SnsGameMode()
    object NextGuest : SnsGameMode()
    object Battle : SnsGameMode()
    object DateNight : SnsGameMode()
    object NextDate : SnsGameMode()
    data class UNKNOWN(val mode: String) : SnsGameMode()
}
