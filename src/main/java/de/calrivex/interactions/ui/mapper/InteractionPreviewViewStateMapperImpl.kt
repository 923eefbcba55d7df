/*
 * Builds one preview view state per voting of the show data, keeping list order. Each item copies
 * the show fields and gets its indicator state from the injected indicator mapper. It also derives
 * a 1-based teaser position and marks the voting that matches voteId to open at once. Its layout
 * type is picked from the cover, the static flag, the voting type, the image URL and the
 * description.
 */
package de.calrivex.interactions.ui.mapper

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.ui.viewstate.InteractionType
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.renmezo.eve_core.model.VotingType

class InteractionPreviewViewStateMapperImpl(
    val interactionIndicatorViewStateMapper: InteractionIndicatorViewStateMapper,
) : InteractionPreviewViewStateMapper {
    override fun toPreviewStates(
        interactionPreviewData: InteractionPreviewData,
        position: Int,
        section: String?,
        enableImage: Boolean,
        voteId: String?,
        static: Boolean,
    ): ArrayList<InteractionPreviewViewState> =
        interactionPreviewData.votings.mapIndexed { idx, voting ->
            val showId = interactionPreviewData.showId
            val showTime = interactionPreviewData.showTime
            val showTitle = interactionPreviewData.showTitle
            val listSize = interactionPreviewData.votings.size
            val internet = interactionPreviewData.hasInternet
            // VideoSurvey and CandidateScore votings never show an image, whatever enableImage
            // says.
            val showImage = enableImage &&
                    voting.entryPoint.type.let { it != VotingType.VideoSurvey && it != VotingType.CandidateScore }
            val entryPoint = voting.entryPoint
            val viewState = interactionIndicatorViewStateMapper.toViewState(entryPoint)
            // A null or blank voteId never matches, so no teaser opens at once; with voteId "abc",
            // only the voting whose interactionId value is "abc" opens at once.
            val isGuess = voteId.isNullOrBlank().not() && entryPoint.interactionId.value == voteId
            // Unlike the indicator mapper, this check needs the exposed id to equal
            // IMAGE_EXPOSED_TYPE_NAME exactly, with no case folding.
            val hasCover = entryPoint.imageUrl.isNullOrBlank().not() &&
                    entryPoint.exposed.map { it.id }.contains(IMAGE_EXPOSED_TYPE_NAME)

            InteractionPreviewViewState(
                voting = voting,
                showTime = showTime,
                shouldShowImage = showImage,
                showTitle = showTitle,
                showId = showId,
                showPosition = position,
                teaserPosition = idx + 1,
                numberOfTeasers = listSize,
                hasInternet = internet,
                interactionIndicatorViewState = viewState,
                // the vote asked for (voteId) opens at once; the view state keeps no section
                openImmediately = isGuess,
                interactionType = when {
                    // Order matters here: a cover beats the static flag, and the static flag beats
                    // the type rules. For example, a Comment voting with an image URL but no
                    // description gets COMMENT. LARGE needs a non-blank image URL and a non-blank
                    // description on a type other than CandidateScore, Comment and VideoSurvey.
                    hasCover -> InteractionType.SMALL_WITH_COVER
                    static -> InteractionType.SMALL
                    else -> when {
                        entryPoint.type == VotingType.CandidateScore -> InteractionType.SMALL
                        entryPoint.type == VotingType.Comment && entryPoint.imageUrl.isNullOrBlank().not() -> InteractionType.COMMENT
                        entryPoint.imageUrl.isNullOrBlank() ||
                                entryPoint.description.isNullOrBlank() ||
                                entryPoint.type == VotingType.VideoSurvey -> InteractionType.SMALL
                        else -> InteractionType.LARGE
                    }
                }
            )
        }.toCollection(ArrayList())
}
