/*
 * Gives a team's optional id and name, nested in MetadataMeta, read from JSON by Jackson and
 * Parcelable for Android.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataTeam(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("name")
    val name: String?
) : Parcelable
