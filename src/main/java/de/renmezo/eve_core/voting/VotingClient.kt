/*
 * Holds one interaction's flow list, theme and API handle, turns raw flow entries into teasers,
 * and passes host lifecycle events on to the API. Building an instance loads its theme through the
 * DesignSystem singleton, so that singleton must already be set. The API is suspended on pause,
 * resumed on resume and unsubscribed by interaction id on destroy. The paused flag follows these
 * calls.
 */
package de.renmezo.eve_core.voting

import io.reactivex.subjects.BehaviorSubject
import de.renmezo.eve_core.LifeCycleState
import de.renmezo.eve_core.VotingClientApi
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.calrivex.R
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import de.renmezo.eve_core.model.Exposed
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.Teaser
import de.renmezo.eve_core.model.ThemeId
import de.renmezo.eve_core.model.UserGuess
import de.renmezo.eve_core.model.UserVote
import de.renmezo.eve_core.model.VotingType

class VotingClient(
        val interactionId: InteractionId,
        val themeId: ThemeId,
        var interactions: List<InteractionFlow>,
        val api: VotingClientApi
) {

    var paused = false
    var debugEnabled = false
    /**
     * The user's current session token; EveClient hands a new one to each client.
     */
    var miraToken: String? = null
        private set
    /**
     * A random UUID string created once per instance, so two clients never share a session id.
     */
    val sessionId = UUID.randomUUID().toString()

    /**
     * Replays the latest list it was given to each new subscriber; it starts empty, so subscribers
     * receive nothing until a list is pushed.
     */
    val interactionsRelay = BehaviorSubject.create<List<InteractionFlow>>()

    init {
        // The !! throws a NullPointerException during construction if DesignSystem.instance has
        // not been set yet.
        DesignSystem.instance!!.loadTheme(themeId, null, false)
    }


    companion object {
        /**
         * Flows whose step is empty are dropped, and every teaser field comes from entry. Start
         * and end dates are seconds multiplied by 1000 into milliseconds, so 60 becomes
         * Date(60000).
         */
        fun toTeasers(interactions: List<InteractionFlow>): ArrayList<Teaser> = interactions.filter { it.step.isNotEmpty() }.mapTo(ArrayList()) {
            val step = it.entry

            // Both "battles" and "boxes" map to Survey, and any unknown type maps to Undefined.
            // The vote counts as done only when userProgress is exactly "completed". A missing
            // label or CTA label becomes "", and missing user interactions or exposed data become
            // empty lists.
            Teaser(
                    InteractionId(it.id),
                    when (step.type) {
                        "videobattles" -> VotingType.VideoBattle
                        "videoboxes" -> VotingType.VideoSurvey
                        "comments" -> VotingType.Comment
                        "battles" -> VotingType.Survey
                        "info" -> VotingType.Info
                        "boxes" -> VotingType.Survey
                        "guesses" -> VotingType.Guess
                        "candidatescore" -> VotingType.CandidateScore
                        else -> VotingType.Undefined
                    },
                    UserVote(
                            step.userProgress == "completed",
                            true
                    ),
                    step.label ?: "",
                    step.copy,
                    step.cta?.label ?: "",
                    step.cta?.icon?.let {Icons.getIconResOrDefault(R.drawable.icon_bolt, it)},
                    step.image?.url,
                    step.totalCount,
                    step.startDate?.let {Date(1000 * it)},
                    step.endDate?.let {Date(1000 * it)},
                    it.tags,
                    step.userInteractions?.map { UserGuess(it.id, it.image?.url, it.label )} ?: emptyList(),
                    step.exposeData?.map {
                        // The icon is resolved through Icons, with icon_bolt passed as the
                        // default.
                        Exposed(it.id, it.label, Icons.getIconResOrDefault(R.drawable.icon_bolt, it.icon))
                    } ?: emptyList()
            )
        }
    }

    /**
     * The token's setter is private, so this is the only way code outside the class can replace
     * it.
     */
    fun updateMira(miraToken: String) {
        this.miraToken = miraToken
    }

    override fun toString(): String {
        return "VotingClient: $interactions"
    }

    fun handleLifeCycle(state: LifeCycleState) {
        when (state) {
            LifeCycleState.ON_PAUSE -> {
                api.suspend()
                paused = true
            }
            LifeCycleState.ON_RESUME -> {
                api.resume()
                paused = false
            }
            // Destroy unsubscribes this interaction's id and leaves paused true. Nothing in this
            // class subscribes again after that.
            LifeCycleState.ON_DESTROY -> {
                api.unsubscribe(interactionId.id)
                paused = true
            }
        }
    }
}
