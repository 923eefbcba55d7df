package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import ge.b_2

/**
 * songs is nullable, so callers must handle a response without it.
 */
data class ShazamSongRelationships(
    @field:b_2("songs") val songs: Relationship?
)
