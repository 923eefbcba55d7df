/*
 * Carries a person's optional first name and portrait image, read from JSON by Jackson and
 * Parcelable for Android transfers.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataPerson(
    @JsonProperty("firstName")
    val firstName: String?,
    @JsonProperty("image")
    val image: MetadataImage?
) : Parcelable
