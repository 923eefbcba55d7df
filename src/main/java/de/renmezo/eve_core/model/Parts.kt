package de.renmezo.eve_core.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

// Parts of the interaction JSON that the steps share.

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImageJson(
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("url") val url: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoJson(
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("url") val url: String? = null,
    @JsonProperty("type") val type: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CtaJson(
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("icon") val icon: String? = null,
    @JsonProperty("url") val url: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AdJson(
    @JsonProperty("image") val image: ImageJson,
    @JsonProperty("target") val target: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AllowedVotesJson(
    @JsonProperty("min") val min: Int? = null,
    @JsonProperty("max") val max: Int? = null
) : Parcelable

/** Result of one dimension once the votes are counted. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class DimensionResultJson(
    @JsonProperty("number") val number: Int? = null,
    @JsonProperty("percentage") val percentage: Float? = null,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("designated") val designated: Boolean? = null,
    @JsonProperty("revealed") val revealed: Boolean? = null
) : Parcelable

/** One option of a step that the user can vote for. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Dimension(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("icon") val icon: String? = null,
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("description") val description: String? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("result") val result: DimensionResultJson? = null,
    @JsonProperty("userVote") val userVote: Int? = null,
    @JsonProperty("designated") val designated: Boolean? = null,
    @JsonProperty("designatedTitle") val designatedTitle: String? = null,
    @JsonProperty("color") val color: String? = null,
    @JsonProperty("video") val video: VideoJson? = null,
    @JsonProperty("selected") var selected: Boolean = userVote != null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class TransitionJson(
    @JsonProperty("type") val type: String,
    @JsonProperty("start") val start: Int,
    @JsonProperty("end") val end: Int
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HardwareAccessJson(
    @JsonProperty("type") val type: String,
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("deniedTitle") val deniedTitle: String? = null,
    @JsonProperty("deniedCopy") val deniedCopy: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AudioSignature(
    @JsonProperty("url") val url: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class LegalLink(
    @JsonProperty("label") val label: String,
    @JsonProperty("url") val url: String
) : Parcelable

/** Providers a raffle can be run by. */
@Suppress("EnumEntryName")
enum class RaffleProvider { ga, own }

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBattleCtaDimensionJson(
    @JsonProperty("normal") val normal: CtaJson? = null,
    @JsonProperty("selected") val selected: CtaJson? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ScoreJson(
    @JsonProperty("total") val total: Int = 0,
    @JsonProperty("current") val current: Int = 0
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class PlayerJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("score") val score: ScoreJson = ScoreJson(),
    @JsonProperty("rank") val rank: Int? = null,
    @JsonProperty("designated") val designated: Boolean? = null
) : Parcelable
