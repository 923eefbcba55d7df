package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import ge.b_2

/**
 * musicVideos is nullable, so callers must handle a missing relationship.
 */
data class SongRelationships(@field:b_2("music-videos") val musicVideos: Relationship?)
