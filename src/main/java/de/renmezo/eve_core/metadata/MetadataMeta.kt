/*
 * Groups the optional team and person details of a metadata entry; either may be absent in the
 * JSON and stays null.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataMeta(
    @JsonProperty("team")
    val team: MetadataTeam?,
    @JsonProperty("person")
    val person: MetadataPerson?,
) : Parcelable
