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
interface FlowStep : Parcelable {
    val id: String
    val type: String?
    val interactionId: String
    val interactionTitle: String
}

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class IntroStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ThankYouStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("ad") val ad: AdJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoInfoStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("video") val video: VideoJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null,
    @JsonProperty("ctaDimension") val ctaDimension: VideoBattleCtaDimensionJson? = null,
    @JsonProperty("dimensions") val dimensions: List<Dimension>? = null,
    @JsonProperty("transitions") val transitions: List<TransitionJson> = emptyList()
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBattleVotingStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("video") val video: VideoJson? = null,
    @JsonProperty("ctaDimension") val ctaDimension: VideoBattleCtaDimensionJson? = null,
    @JsonProperty("dimensions") val dimensions: List<Dimension>? = null,
    @JsonProperty("allowedVotes") val allowedVotes: AllowedVotesJson? = null,
    @JsonProperty("canChangeVote") val canChangeVote: Boolean = false
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBoxesVotingStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("video") val video: VideoJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null,
    @JsonProperty("dimensions") val dimensions: List<Dimension>? = null,
    @JsonProperty("allowedVotes") val allowedVotes: AllowedVotesJson? = null,
    @JsonProperty("transitions") val transitions: List<TransitionJson> = emptyList()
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
    val layoutType: String?,
    val isLoading: Boolean,
    val showOnlyDesignated: Boolean,
    var finalResult: Boolean = false
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoBoxesResultsStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("headline") val headline: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("scoreLabel") val scoreLabel: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("backgroundImage") val backgroundImage: ImageJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null,
    @JsonProperty("players") val players: List<PlayerJson>? = null,
    @JsonProperty("layout") val layout: String? = null,
    @JsonProperty("isLoading") val isLoading: Boolean = false,
    @JsonProperty("showOnlyDesignated") val showOnlyDesignated: Boolean = false
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class PlayersScoreStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("headline") val headline: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("scoreLabel") val scoreLabel: String? = null,
    @JsonProperty("scoreCopy") val scoreCopy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("backgroundImage") val backgroundImage: ImageJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null,
    @JsonProperty("players") val players: List<PlayerJson>? = null,
    @JsonProperty("layout") val layout: String? = null,
    @JsonProperty("isLoading") val isLoading: Boolean = false,
    @JsonProperty("showOnlyDesignated") val showOnlyDesignated: Boolean = false
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class StepLayoutJson(
    @JsonProperty("type") val type: String? = null,
    @JsonProperty("dimensionsSeparatorIcon") val dimensionsSeparatorIcon: String? = null
) : Parcelable

/** A box voting: the user picks between allowedVotes.min and .max of the dimensions. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
open class SurveyVotingStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") open val title: String? = null,
    @JsonProperty("copy") open val copy: String? = null,
    @JsonProperty("cta") open val cta: CtaJson? = null,
    @JsonProperty("dimensions") open val dimensions: List<Dimension>? = null,
    @JsonProperty("allowedVotes") open val allowedVotes: AllowedVotesJson? = null,
    @JsonProperty("canChangeVote") open val canChangeVote: Boolean = false,
    @JsonProperty("layout") open val layout: StepLayoutJson? = null,
    @JsonProperty("layoutType") open val layoutType: String = ""
) : FlowStep

/** A battle: a box voting between two sides. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class BattleVotingStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") override val title: String? = null,
    @JsonProperty("copy") override val copy: String? = null,
    @JsonProperty("cta") override val cta: CtaJson? = null,
    @JsonProperty("dimensions") override val dimensions: List<Dimension>? = null,
    @JsonProperty("allowedVotes") override val allowedVotes: AllowedVotesJson? = null,
    @JsonProperty("canChangeVote") override val canChangeVote: Boolean = false,
    @JsonProperty("layout") override val layout: StepLayoutJson? = null,
    @JsonProperty("layoutType") override val layoutType: String = ""
) : SurveyVotingStep(id, type, interactionId, interactionTitle, title, copy, cta, dimensions, allowedVotes, canChangeVote, layout, layoutType)

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class GuessingStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("placeholder") val placeholder: String? = null,
    @JsonProperty("guessItems") val guessItems: List<Dimension>? = null,
    @JsonProperty("allowedVotes") val allowedVotes: AllowedVotesJson? = null,
    @JsonProperty("isLoading") val isLoading: Boolean = false
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class FreetextStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("placeholder") val placeholder: String? = null,
    @JsonProperty("maxLength") val maxLength: Int? = null,
    @JsonProperty("pin") val pin: Boolean = false,
    @JsonProperty("dimensions") val dimensions: List<Dimension>? = null,
    @JsonProperty("canChangeVote") val canChangeVote: Boolean = false,
    @JsonProperty("userDimension") val userDimension: Dimension? = null
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("maxLength") val maxLength: Int = 0,
    @JsonProperty("allowReplies") val allowReplies: Boolean = false,
    @JsonProperty("comments") val comments: List<CommentJson> = emptyList(),
    @JsonProperty("categories") val categories: List<CategoryJson> = emptyList()
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class RaffleStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("ctaCancel") val ctaCancel: CtaJson? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("layout") val layout: String? = null,
    @JsonProperty("legalText") val legalText: String? = null,
    @JsonProperty("legalLinks") val legalLinks: List<LegalLink>? = null,
    @JsonProperty("raffleProvider") val raffleProvider: String? = null
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class LobbyStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("backgroundVideo") val backgroundVideo: VideoJson? = null,
    @JsonProperty("requiredHardwareAccess") val requiredHardwareAccess: List<HardwareAccessJson> = emptyList(),
    @JsonProperty("audioSignatureTrigger") val audioSignatureTrigger: Long = 0,
    @JsonProperty("isLoading") val isLoading: Boolean = false
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class LeaderboardStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("unit") val unit: String? = null,
    @JsonProperty("dimensions") val dimensions: List<Dimension>? = null
) : FlowStep

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ResultStep(
    @JsonProperty("id") override val id: String,
    @JsonProperty("type") override val type: String?,
    @JsonProperty("interactionId") override val interactionId: String,
    @JsonProperty("interactionTitle") override val interactionTitle: String = "",
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("layout") val layout: String? = null,
    @JsonProperty("badgeImage") val badgeImage: ImageJson? = null,
    @JsonProperty("spotlightDecoration") val spotlightDecoration: ImageJson? = null,
    @JsonProperty("dimensions") val dimensions: List<Dimension>? = null
) : FlowStep
