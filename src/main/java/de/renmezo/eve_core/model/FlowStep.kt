/*
 * Models one interaction step per JSON step object. Jackson reads the step's "type" property and
 * picks the subclass listed in FlowStep's subtype table. Because the type id is a visible,
 * existing property, the same value also lands in each step's type field. Every step class
 * defaults all its values and ignores unknown properties, so sparse payloads still parse.
 * BattleVotingStep extends SurveyVotingStep, so an is-check for SurveyVotingStep also matches
 * "battles" steps. GeneralScoreStep is neither a FlowStep nor in the table, so a "type" value
 * never selects it.
 */
package de.renmezo.eve_core.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import kotlinx.parcelize.Parcelize

/**
 * One step of an interaction flow, told apart in the JSON by its "type".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes(
    JsonSubTypes.Type(IntroStep::class, name = "intro"),
    JsonSubTypes.Type(ThankYouStep::class, name = "thankyou"),
    JsonSubTypes.Type(VideoInfoStep::class, name = "videoinfo"),
    JsonSubTypes.Type(VideoBattleVotingStep::class, name = "videobattles"),
    JsonSubTypes.Type(VideoBoxesVotingStep::class, name = "videoboxes"),
    JsonSubTypes.Type(VideoBoxesResultsStep::class, name = "videoboxesresults"),
    JsonSubTypes.Type(PlayersScoreStep::class, name = "playersscore"),
    JsonSubTypes.Type(BattleVotingStep::class, name = "battles"),
    JsonSubTypes.Type(SurveyVotingStep::class, name = "boxes"),
    JsonSubTypes.Type(GuessingStep::class, name = "guesses"),
    JsonSubTypes.Type(CommentStep::class, name = "comments"),
    JsonSubTypes.Type(RaffleStep::class, name = "raffle"),
    JsonSubTypes.Type(LobbyStep::class, name = "lobby"),
    JsonSubTypes.Type(LeaderboardStep::class, name = "leaderboard"),
    JsonSubTypes.Type(ResultStep::class, name = "results"),
    JsonSubTypes.Type(FreetextStep::class, name = "freetext")
)
/**
 * A "type" value that is not listed has no subclass to map to, so Jackson rejects it unless the
 * mapper is configured otherwise.
 */
interface FlowStep : Parcelable {
    /**
     * Each step class defaults id to an empty string, so a missing id reads as empty, not null.
     */
    val id: String
    /**
     * Filled from the same property that chose the subclass, e.g. {"type":"lobby"} becomes a
     * LobbyStep whose type is "lobby".
     */
    val type: String?
    val interactionId: String
    /**
     * Both interaction fields default to empty strings in every step class, so they may be empty
     * but are never null.
     */
    val interactionTitle: String
}

/**
 * The "intro" step. All its content fields are optional, so an object holding only a type still
 * parses.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class IntroStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val image: ImageJson? = null,
    val backgroundVideo: VideoJson? = null
) : FlowStep

/**
 * The "thankyou" step. It has the same fields as IntroStep plus an optional ad, whose image
 * defaults to an empty ImageJson when the ad is present.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ThankYouStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val image: ImageJson? = null,
    val ad: AdJson? = null,
    val backgroundVideo: VideoJson? = null
) : FlowStep

/**
 * The "videoinfo" step. transitions defaults to an empty list rather than null, so it can be
 * iterated without a check, while dimensions stays nullable.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoInfoStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val video: VideoJson? = null,
    val backgroundVideo: VideoJson? = null,
    val ctaDimension: VideoBattleCtaDimensionJson? = null,
    val dimensions: List<Dimension>? = null,
    val transitions: List<TransitionJson> = emptyList()
) : FlowStep

/**
 * The "videobattles" step. canChangeVote reads as false when absent, and allowedVotes stays null.
 * Unlike the boxes variant, it has no transitions or background video.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBattleVotingStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val video: VideoJson? = null,
    val ctaDimension: VideoBattleCtaDimensionJson? = null,
    val dimensions: List<Dimension>? = null,
    val allowedVotes: AllowedVotesJson? = null,
    val canChangeVote: Boolean = false
) : FlowStep

/**
 * The "videoboxes" step. It carries transitions and a background video, but has no canChangeVote
 * or ctaDimension.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBoxesVotingStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val video: VideoJson? = null,
    val backgroundVideo: VideoJson? = null,
    val dimensions: List<Dimension>? = null,
    val allowedVotes: AllowedVotesJson? = null,
    val transitions: List<TransitionJson> = emptyList()
) : FlowStep

/** Scores of the players after a video voting; the two score steps are shown by one screen. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeneralScoreStep(
    val id: String,
    val interactionId: String,
    val interactionTitle: String?,
    val title: String?,
    val headline: String?,
    val copy: String?,
    val scoreLabel: String?,
    val scoreCopy: String?,
    val cta: CtaJson?,
    val backgroundImage: ImageJson?,
    val backgroundVideo: VideoJson?,
    val players: List<PlayerJson>?,
    val layoutType: StepLayoutJson?,
    val isLoading: Boolean,
    val showOnlyDesignated: Boolean,
    var finalResult: Boolean = false
) : Parcelable

/**
 * The "videoboxesresults" step. It has the score fields of PlayersScoreStep except scoreCopy. The
 * field-level JsonProperty keeps the JSON name "isLoading"; without it, Jackson can derive
 * "loading" from the is-prefixed getter.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBoxesResultsStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val headline: String? = null,
    val copy: String? = null,
    val scoreLabel: String? = null,
    val cta: CtaJson? = null,
    val backgroundImage: ImageJson? = null,
    val backgroundVideo: VideoJson? = null,
    val players: List<PlayerJson>? = null,
    val layout: StepLayoutJson? = null,
    @field:JsonProperty("isLoading") val isLoading: Boolean = false,
    val showOnlyDesignated: Boolean = false
) : FlowStep

/**
 * The "playersscore" step. It has the same fields as VideoBoxesResultsStep plus scoreCopy.
 * showOnlyDesignated and isLoading read as false when absent.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class PlayersScoreStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val headline: String? = null,
    val copy: String? = null,
    val scoreLabel: String? = null,
    val scoreCopy: String? = null,
    val cta: CtaJson? = null,
    val backgroundImage: ImageJson? = null,
    val backgroundVideo: VideoJson? = null,
    val players: List<PlayerJson>? = null,
    val layout: StepLayoutJson? = null,
    @field:JsonProperty("isLoading") val isLoading: Boolean = false,
    val showOnlyDesignated: Boolean = false
) : FlowStep

/**
 * Not a FlowStep, so its own type field is a plain string and selects no subclass.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class StepLayoutJson(
    val type: String? = null,
    val dimensionsSeparatorIcon: String? = null,
    val spotlightDecoration: ImageJson? = null
) : Parcelable

/** A box voting: the user picks between allowedVotes.min and .max of the dimensions. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
open class SurveyVotingStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    open val title: String? = null,
    open val copy: String? = null,
    open val cta: CtaJson? = null,
    open val dimensions: List<Dimension>? = null,
    open val allowedVotes: AllowedVotesJson? = null,
    open val canChangeVote: Boolean = false,
    open val layout: StepLayoutJson? = null,
    open val layoutType: String = "",
    open val transitions: List<TransitionJson> = emptyList()
) : FlowStep

/** A battle: a box voting between two sides. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class BattleVotingStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    override val title: String? = null,
    override val copy: String? = null,
    override val cta: CtaJson? = null,
    override val dimensions: List<Dimension>? = null,
    override val allowedVotes: AllowedVotesJson? = null,
    override val canChangeVote: Boolean = false,
    override val layout: StepLayoutJson? = null,
    override val layoutType: String = "",
    override val transitions: List<TransitionJson> = emptyList()
) : SurveyVotingStep(id, type, interactionId, interactionTitle, title, copy, cta, dimensions, allowedVotes, canChangeVote, layout, layoutType, transitions)

/**
 * The "guesses" step. Its options come in guessItems rather than dimensions, and isLoading keeps
 * its JSON name through the field annotation.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class GuessingStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val placeholder: String? = null,
    val guessItems: List<Dimension>? = null,
    val allowedVotes: AllowedVotesJson? = null,
    @field:JsonProperty("isLoading") val isLoading: Boolean = false
) : FlowStep

/**
 * The "freetext" step. maxLength stays null when absent, unlike CommentStep's, which defaults to
 * 0. The user's own entry sits in userDimension, apart from dimensions.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class FreetextStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val image: ImageJson? = null,
    val transitions: List<TransitionJson> = emptyList(),
    val placeholder: String? = null,
    val maxLength: Int? = null,
    val pin: Boolean = false,
    val dimensions: List<Dimension>? = null,
    val canChangeVote: Boolean = false,
    val userDimension: Dimension? = null
) : FlowStep

/**
 * The "comments" step. maxLength defaults to 0, and comments and categories default to empty
 * lists, so all three are never null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val image: ImageJson? = null,
    val maxLength: Int = 0,
    val allowReplies: Boolean = false,
    val comments: List<CommentJson> = emptyList(),
    val categories: List<CategoryJson> = emptyList()
) : FlowStep

/**
 * The "raffle" step. cta and ctaCancel are never null and default to a CtaJson whose fields are
 * all null. raffleProvider is kept as a raw string, not as a RaffleProvider.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class RaffleStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson = CtaJson(),
    val ctaCancel: CtaJson = CtaJson(),
    val image: ImageJson? = null,
    val layout: StepLayoutJson? = null,
    val legalText: String? = null,
    val legalLinks: List<LegalLink>? = null,
    val raffleProvider: String? = null
) : FlowStep

/**
 * The "lobby" step. requiredHardwareAccess defaults to an empty list, and audioSignatureTrigger is
 * a Long that defaults to 0.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class LobbyStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val backgroundVideo: VideoJson? = null,
    val requiredHardwareAccess: List<HardwareAccessJson> = emptyList(),
    val audioSignatureTrigger: Long = 0,
    @field:JsonProperty("isLoading") val isLoading: Boolean = false
) : FlowStep

/**
 * The "leaderboard" step. userDimension holds the user's own entry apart from the dimensions list.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class LeaderboardStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val unit: String? = null,
    val badgeImage: ImageJson? = null,
    val userDimension: Dimension? = null,
    val dimensions: List<Dimension>? = null
) : FlowStep

/**
 * The "results" step. Compared with LeaderboardStep, it adds view and spotlightDecoration but has
 * no userDimension.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ResultStep(
    override val id: String = "",
    override val type: String? = null,
    override val interactionId: String = "",
    override val interactionTitle: String = "",
    val title: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val view: String? = null,
    val unit: String? = null,
    val badgeImage: ImageJson? = null,
    val spotlightDecoration: ImageJson? = null,
    val dimensions: List<Dimension>? = null
) : FlowStep
