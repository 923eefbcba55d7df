/*
 * Holds ShazamSong entries in a single map keyed by string.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

data class ShazamSongs(val shazamSongs: Map<String, ShazamSong>)
