/*
 * Gson model holding one optional Relationship read from the JSON key "songs"; it stays null when
 * that key is absent.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class ShazamSongRelationships(
    @field:SerializedName("songs") val songs: Relationship?
)
