/*
 * Gives the season's optional id and number, where number is read from JSON as an integer;
 * Parcelable for Android.
 */
package de.renmezo.eve_core.metadata

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class MetadataSeason(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("number")
    val number: Int?
) : Parcelable
