/*
 * Holds one image's id and URL, both optional, as the single image nested inside MetadataPerson,
 * parsed from JSON and Parcelable.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataImage(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("url")
    val url: String?
) : Parcelable
