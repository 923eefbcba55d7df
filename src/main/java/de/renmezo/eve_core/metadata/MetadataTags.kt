/*
 * Represents one tag of a metadata entry with an optional id and label, parsed from JSON and
 * Parcelable.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataTags(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("label")
    val label: String?
) : Parcelable
