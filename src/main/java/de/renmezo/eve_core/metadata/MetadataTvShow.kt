/*
 * Holds a TV show's id, promamsId and shortName as nullable strings, read from JSON that may carry
 * unknown fields and passed between components as a Parcelable.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
class MetadataTvShow constructor(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("promamsId")
    val promamsId: String?,
    @JsonProperty("shortName")
    val shortName: String?
) : Parcelable
