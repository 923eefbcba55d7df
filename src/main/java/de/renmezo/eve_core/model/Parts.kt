/*
 * Holds the value classes that the step classes embed: media, buttons, vote bounds, options with
 * their results, transitions, players and scores. Each is read by Jackson, ignores unknown
 * properties and can be parcelled, and every property has a default. Dimension alone has mutable
 * state: selected and isUser start from userVote and are left out of the parcel and out of equals.
 * After parcelling or copy(), both are recomputed from userVote, so any change made to them
 * afterwards is lost.
 */
package de.renmezo.eve_core.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

// Parts of the interaction JSON that the steps share.

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImageJson(
    val id: String? = null,
    val url: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoJson(
    val id: String? = null,
    val url: String? = null,
    val type: String? = null
) : Parcelable

/**
 * All three fields are optional, so CtaJson() with every field null serves as the default where a
 * step's cta is non-null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CtaJson(
    val label: String? = null,
    val icon: String? = null,
    val url: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AdJson(
    val image: ImageJson = ImageJson(),
    val target: String? = null
) : Parcelable

/**
 * Either bound stays null when omitted, e.g. {"max":3} gives min null and max 3.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AllowedVotesJson(
    val min: Int? = null,
    val max: Int? = null
) : Parcelable

/** Result of one dimension once the votes are counted. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class DimensionResultJson(
    val number: Int? = null,
    val percentage: Float? = null,
    val label: String? = null,
    val designated: Boolean? = null,
    val revealed: Boolean? = null,
    val rank: Int? = null
) : Parcelable

/** One option of a step that the user can vote for. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Dimension(
    val id: String = "",
    val label: String? = null,
    val icon: String? = null,
    val title: String? = null,
    val description: String? = null,
    val image: ImageJson? = null,
    val result: DimensionResultJson? = null,
    val userVote: Int? = null,
    val designated: Boolean? = null,
    val designatedTitle: String? = null,
    val color: String? = null,
    val video: VideoJson? = null,
    val videoId: String? = null,
    val inputStyle: String? = null,
    val inputType: String? = null,
    val maxLength: Int? = null,
    val cta: VideoBattleCtaDimensionJson? = null
) : Parcelable {
    /** Whether the user has this option picked; starts as the option the user voted for. */
    @IgnoredOnParcel
    var selected: Boolean = userVote != null

    /** Whether this is the user's own entry (the option voted for, or the user's row). */
    @IgnoredOnParcel
    var isUser: Boolean = userVote != null
}

/**
 * start and end default to 0. showTimer and waitForTimer stay null when absent, so an absent flag
 * can be told apart from false.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class TransitionJson(
    val type: String = "",
    val start: Int = 0,
    val end: Int = 0,
    val showTimer: Boolean? = null,
    val waitForTimer: Boolean? = null,
    val countdownSound: SoundJson? = null
) : Parcelable

/**
 * url defaults to an empty string, so a sound object without a url yields "" rather than null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class SoundJson(
    val url: String = ""
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HardwareAccessJson(
    val type: String = "",
    val label: String = "",
    val copy: String? = null,
    val description: String? = null,
    val statusAllowed: String? = null,
    val statusDenied: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AudioSignature(
    val url: String? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class LegalLink(
    val label: String = "",
    val url: String = ""
) : Parcelable

/** Providers a raffle can be run by. */
@Suppress("EnumEntryName")
enum class RaffleProvider { ga, own }

/**
 * The button of an option in its two looks, normal and selected. Either may be null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBattleCtaDimensionJson(
    val normal: CtaJson? = null,
    val selected: CtaJson? = null
) : Parcelable

/**
 * All three values default to 0, so a missing score reads as zeros.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ScoreJson(
    val total: Int = 0,
    val current: Int = 0,
    val prev: Int = 0
) : Parcelable

/**
 * score is never null and defaults to a ScoreJson of zeros. The field annotation keeps the JSON
 * name "isDesignated" for the boolean.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class PlayerJson(
    val id: String = "",
    val name: String? = null,
    val image: ImageJson? = null,
    val score: ScoreJson = ScoreJson(),
    val rank: Int? = null,
    @field:JsonProperty("isDesignated") val isDesignated: Boolean = false
) : Parcelable
