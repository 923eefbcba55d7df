/*
 * Models each screen a step-driven flow can show as one closed set of Parcelable states, so the
 * states can travel in Android bundles and be matched exhaustively with `when`. Each nested state
 * wraps the step model it renders and passes the shared identity fields up to the sealed base.
 * Most states derive `stepId`, `interactionId` and `interactionTitle` from their step.
 * `PrepareState` and `InfoState` supply these fields directly because they hold no step model.
 * Every state starts with `visible` set to false.
 */
package de.renmezo.eve_core.step.base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import de.renmezo.eve_core.model.AdJson
import de.renmezo.eve_core.model.AudioSignature
import de.renmezo.eve_core.model.CommentStep
import de.renmezo.eve_core.model.CtaJson
import de.renmezo.eve_core.model.FreetextStep
import de.renmezo.eve_core.model.GeneralScoreStep
import de.renmezo.eve_core.model.GuessingStep
import de.renmezo.eve_core.model.LeaderboardStep
import de.renmezo.eve_core.model.LobbyStep
import de.renmezo.eve_core.model.RaffleStep
import de.renmezo.eve_core.model.ResultStep
import de.renmezo.eve_core.model.SurveyVotingStep
import de.renmezo.eve_core.model.VideoBattleVotingStep
import de.renmezo.eve_core.model.VideoBoxesVotingStep
import de.renmezo.eve_core.model.VideoInfoStep
import de.renmezo.eve_core.model.VideoJson

/**
 * The private constructor means only the nested classes below can extend this type. `visible` is
 * the only mutable field and is not a constructor parameter of any subclass. Parcelize writes only
 * primary-constructor properties, so a state read back from a Parcel has `visible` reset to false,
 * whatever it was set to before.
 */
sealed class ScreenState private constructor(
        open val groupId: String,
        open val stepIdNumeric: Long,
        open val stepId: String,
        open val tvShowId: String?,
        open var visible: Boolean,
        open val interactionId: String,
        open val interactionTitle: String?
) : Parcelable {

    /**
     * Placeholder state without a step, using the fixed step id "prepare".
     */
    @Parcelize
    class PrepareState(
            override val groupId: String,
            override val stepIdNumeric: Long
    ) : ScreenState(groupId, stepIdNumeric, "prepare", null, false, "", "")

    /**
     * `isHorizontal` defaults to false, so callers that pass only the step and show id get the
     * non-horizontal layout.
     */
    @Parcelize
    class VotingScreenState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: SurveyVotingStep,
            override val tvShowId: String?,
            val isHorizontal: Boolean = false
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * `audioSignature` is nullable, so a lobby can be created without one; the step still supplies
     * the ids and interaction fields.
     */
    @Parcelize
    class LobbyState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: LobbyStep,
            override val tvShowId: String?,
            val audioSignature: AudioSignature?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * Wraps a `ResultStep`; all identity fields except the group, numeric id and show id are read
     * from that step.
     */
    @Parcelize
    class VotingResultState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: ResultStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * The only step-based state without a `tvShowId` parameter; it always passes null for the show
     * id to the base.
     */
    @Parcelize
    class VideoInfoState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: VideoInfoStep
    ) : ScreenState(groupId, stepIdNumeric, step.id, null, false, step.interactionId, step.interactionTitle)

    /**
     * Like the other step wrappers, it takes `stepId` from `step.id`, so changing the step model's
     * id changes this state's id.
     */
    @Parcelize
    class RaffleState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: RaffleStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * Wraps a `GuessingStep`; the step's interaction id and title become the state's interaction
     * fields.
     */
    @Parcelize
    class GuessingScreenState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: GuessingStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * The `component1` operator below lets a caller write `val (step) = state` even though this is
     * not a data class.
     */
    @Parcelize
    class CommentState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: CommentStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle) {
        /** The step, as a comment screen destructures its state. */
        operator fun component1(): CommentStep = step
    }

    /**
     * Wraps a `FreetextStep` with the same field mapping as the other step states.
     */
    @Parcelize
    class FreetextState(
        override val groupId: String,
        override val stepIdNumeric: Long,
        val step: FreetextStep,
        override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * Wraps a `LeaderboardStep`; its show id is passed through unchanged and may be null.
     */
    @Parcelize
    class LeaderboardState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: LeaderboardStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * Wraps a `VideoBattleVotingStep`; the step's id becomes `stepId`.
     */
    @Parcelize
    class BattleVideoVotingScreenState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: VideoBattleVotingStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle)

    /**
     * Holds a `GeneralScoreStep`, although the class name refers to video boxes.
     */
    @Parcelize
    class VideoBoxesResultsState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: GeneralScoreStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle) {

        /**
         * Overrides the default identity-based `toString` so that logs show the step's content,
         * not an object hash.
         */
        override fun toString(): String {
            // For example, a step titled "Round 1" with copy "Pick one" prints
            // "VideoBoxesResultsState: Round 1 - Pick one".
            return "VideoBoxesResultsState: ${step.title} - ${step.copy}"
        }
    }

    /**
     * Wraps a `VideoBoxesVotingStep` with the standard step-to-base field mapping.
     */
    @Parcelize
    class VideoBoxVotingScreenState(
            override val groupId: String,
            override val stepIdNumeric: Long,
            val step: VideoBoxesVotingStep,
            override val tvShowId: String?
    ) : ScreenState(groupId, stepIdNumeric, step.id, tvShowId, false, step.interactionId, step.interactionTitle) {

        /**
         * Uses the same readable `title - copy` format as the results state above, with this
         * class's own prefix.
         */
        override fun toString(): String {
            // The class name prefix tells apart the two box states, whose step text could
            // otherwise read the same.
            return "VideoBoxVotingScreenState: ${step.title} - ${step.copy}"
        }
    }

    /**
     * It supports an optional heading [InfoState.title], an optional paragraph text [InfoState.subtitle],
     * an optional CallToAction button via [InfoState.cta],
     * an optional ad presentation via [InfoState.ad]
     * and an optional image resource hosted at [InfoState.image].
     * It also could be a thank you screen, see [InfoState.isThankYou].
     */
    @Parcelize
    class InfoState(
            override val stepId: String,
            override val groupId: String,
            override val stepIdNumeric: Long,
            val isThankYou: Boolean,
            val title: String?,
            val subtitle: String?,
            val cta: CtaJson?,
            val image: String?,
            val ad: AdJson? = null,
            override val tvShowId: String?,
            val backgroundVideo: VideoJson?,
            val type: String?,
            override val interactionId: String,
            override val interactionTitle: String
    ) : ScreenState(
            groupId,
            stepIdNumeric,
            stepId,
            tvShowId,
            false,
            interactionId,
            interactionTitle
    )
}
