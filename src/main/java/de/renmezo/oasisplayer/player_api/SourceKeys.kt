/*
 * Declares a singleton object with no members of its own.
 */
package de.renmezo.oasisplayer.player_api

object SourceKeys
