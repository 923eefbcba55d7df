package de.renmezo.eve_core.model

import java.util.Date

enum class VotingType { VideoBattle, VideoSurvey, Comment, Survey, Info, Guess, CandidateScore, Undefined }

data class UserVote(val hasVoted: Boolean, val canVote: Boolean)

data class UserGuess(val id: String, val imageUrl: String?, val label: String?)

/** An exposed value of a teaser (live, timer, votes ...): its text and its icon resource. */
data class Exposed(val id: String, val text: String?, val value: Int?)

/** What a card shows of one interaction. */
data class Teaser(
    val interactionId: InteractionId,
    val votingType: VotingType,
    val userVote: UserVote?,
    val label: String,
    val description: String?,
    val ctaLabel: String,
    val ctaIcon: Int?,
    val imageUrl: String?,
    val totalCount: Int?,
    val startDate: Date?,
    val endDate: Date?,
    val tags: List<Tag>,
    val userGuesses: List<UserGuess>,
    val exposed: List<Exposed>
) {
    val type: VotingType
        get() = votingType

    val title: String
        get() = label
}
