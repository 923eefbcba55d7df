// Stand-in for the ShazamKit SDK's Shazam-catalog server model (the SDK is not served): the two
// types its other server model classes name; only custom catalogs are used by the app.
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class Relationship(@field:SerializedName("data") val data: List<Map<String, Any>>?)

data class ShazamSong(
    @field:SerializedName("id") val id: String?,
    @field:SerializedName("attributes") val attributes: Map<String, Any>?
)
