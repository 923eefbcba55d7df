/*
 * Maps one metadata entry from JSON through Jackson and lets Android pass it between components as
 * a Parcelable; unknown JSON keys are skipped, and nested values such as the season, show, tags,
 * refs and images come from the sibling metadata classes.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class Metadata(
    @JsonProperty("id")
    val id: String,
    @JsonProperty("productId")
    val productId: String,
    @JsonProperty("type")
    val type: String,
    @JsonProperty("description")
    val description: String?,
    @JsonProperty("label")
    val label: String?,
    @JsonProperty("contestantStatus")
    val contestantStatus: MetadataContestantStatus?,
    @JsonProperty("refs")
    val refs: List<MetadataRefs>,
    @JsonProperty("images")
    val images: List<MetadataImages>,
    @JsonProperty("tags")
    val tags: List<MetadataTags>,
    @JsonProperty("tvShow")
    val tvShow: MetadataTvShow,
    @JsonProperty("season")
    val season: MetadataSeason,
    @JsonProperty("meta")
    val meta: MetadataMeta,
) : Parcelable {
    /**
     * Summarises only the id, label and type, each on its own line, so a missing label shows as
     * "Label: null".
     */
    override fun toString(): String {
        return "ID: $id\nLabel: $label\nType: $type\n"
    }
}
