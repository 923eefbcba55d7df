/*
 * Parses a contestant's status and display label from JSON, both optional, and makes them
 * Parcelable so they travel with Metadata.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataContestantStatus(
    @JsonProperty("status")
    val status: String?,
    @JsonProperty("label")
    val label: String?
) : Parcelable
