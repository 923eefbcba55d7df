/*
 * Gson model holding one optional Relationship read from the JSON key "music-videos", mapped onto
 * the property musicVideos.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class SongRelationships(@field:SerializedName("music-videos") val musicVideos: Relationship?)
