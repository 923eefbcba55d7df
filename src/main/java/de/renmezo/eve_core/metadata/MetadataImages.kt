/*
 * Describes one entry of the images list in Metadata, adding an optional type to id and URL;
 * parsed from JSON, Parcelable.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataImages(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("url")
    val url: String?,
    @JsonProperty("type")
    val type: String?,
) : Parcelable
