/*
 * Holds one reference from a metadata entry as an optional id and type pair, parsed from JSON and
 * Parcelable.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataRefs(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("type")
    val type: String?
) : Parcelable
