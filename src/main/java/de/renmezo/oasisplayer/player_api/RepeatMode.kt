/*
 * Three repeat settings a player can use: Off, One and All.
 */
package de.renmezo.oasisplayer.player_api

enum class RepeatMode {
    Off, One, All
}
