/*
 * Hosts one voting interaction as a ViewPager2 of screens that cannot be swiped. bindVotingLink
 * resolves the client and interaction flow through setupClient, subscribes to later versions of
 * that flow, and fills a fresh adapter with screens built by the FlowCoordinator. The coordinator
 * gets four callbacks that drive the view: show a page (with tracking and a focus call), start
 * audio, finish the voting, and show a toast. Activity ON_STOP and ON_START pause and resume
 * audio, and detaching disposes the subscription and releases the player.
 */
package de.renmezo.eve_core.voting.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager2.widget.ViewPager2
import de.renmezo.eve_core.EveClient
import de.renmezo.eve_core.audio.AudioPlayer
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.step.base.ViewPagerAdapter
import de.renmezo.eve_core.tracking.Tracker
import de.renmezo.eve_core.tracking.VotingTracker
import de.renmezo.eve_core.ui.component.CloseButton
import de.renmezo.eve_core.ui.component.ToastView
import de.renmezo.eve_core.voting.FlowCoordinator
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.eve_core.voting.VotingClient
import de.renmezo.calrivex.R
import io.reactivex.disposables.Disposable
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.ThemeId

class VotingUi @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Lazy because the layout is inflated only in init, which runs after the property
     * initializers.
     */
    private val viewPager by lazy { findViewById<ViewPager2>(com.instabug.all.R.id.pager) }

    private var audioPlayer: AudioPlayer? = null

    private var votingClient: VotingClient? = null

    /**
     * Set only by setupClient when a client is found, and bindVotingLink builds screens only if it
     * is initialized.
     */
    private lateinit var interaction: InteractionFlow

    /**
     * Created in bindVotingLink right after setupClient returns, and needed by the replaceScreens
     * call in the flow subscription.
     */
    private lateinit var adapter: ViewPagerAdapter

    private var updateListener: UiUpdateListener? = null

    private var disposable: Disposable? = null

    private var votingLink: InteractionLink? = null

    /**
     * Read by findUiMediator in Utils, set in setupClient and cleared when voting finishes.
     */
    internal var uiMediator: VotingUiMediator? = null

    private val flowCoordinator: FlowCoordinator = FlowCoordinator({ position ->
        if (position < adapter.itemCount) {
            viewPager.setCurrentItem(position)
            // track the viewed screen
            val screenState = adapter.screens.getOrNull(position)
            if (screenState != null) {
                // Only these screen kinds are tracked. PrepareState and unlisted kinds send
                // nothing, and InfoState sends only its thank-you screen.
                if (screenState is ScreenState.BattleVideoVotingScreenState) {
                    val step = screenState.step
                    val eventProperties = VotingTracker.buildEventProperties(screenState, step.interactionTitle, step.type)
                    Tracker.trackScreen("Interaction Option", eventProperties)
                } else if (screenState is ScreenState.InfoState) {
                    if (screenState.isThankYou) {
                        val eventProperties = VotingTracker.buildEventProperties(screenState, screenState.interactionTitle, screenState.type)
                        Tracker.trackScreen("Interaction Info", eventProperties)
                    }
                } else if (screenState is ScreenState.PrepareState) {
                    // not tracked
                } else if (screenState is ScreenState.VotingResultState) {
                    val eventProperties = VotingTracker.buildEventProperties(screenState, screenState.interactionTitle, screenState.step.type)
                    Tracker.trackScreen("Interaction Result", eventProperties)
                } else if (screenState is ScreenState.VotingScreenState) {
                    val step = screenState.step
                    val eventProperties = VotingTracker.buildEventProperties(screenState, step.title, step.type)
                    Tracker.trackScreen("Interaction Option", eventProperties)
                } else if (screenState is ScreenState.CommentState) {
                    val step = screenState.step
                    val eventProperties = VotingTracker.buildEventProperties(screenState, step.title, step.type)
                    Tracker.trackScreen("Interaction Comment", eventProperties)
                } else if (screenState is ScreenState.RaffleState) {
                    val step = screenState.step
                    val eventProperties = VotingTracker.buildEventProperties(screenState, step.title, step.type)
                    Tracker.trackScreen("Interaction Raffle", eventProperties)
                }
            }
            // call the focus endpoint
            val state = flowCoordinator.screenStates.getOrNull(flowCoordinator.selectedIndex)
            // Focus uses the coordinator's selected index, not the page position, and is skipped
            // for PrepareState screens.
            if (state != null && state !is ScreenState.PrepareState) {
                uiMediator?.focus(state.interactionId, state.groupId, state.stepId)
            }
        }
    }, { audioUrl ->
        if (audioPlayer == null || audioPlayer!!.isReleased) {
            if (audioUrl != null) {
                audioPlayer = AudioPlayer(context, audioUrl, true)
                audioPlayer!!.play()
            }
        }
    }, {
        // Finishing blurs the selected interaction, stops audio, ends the flow subscription,
        // reports finishedVoting, and then empties and detaches the pager.
        val state = flowCoordinator.screenStates.getOrNull(flowCoordinator.selectedIndex)

        if (state != null) {
            uiMediator?.blur(state.interactionId)
        }

        audioPlayer?.stop()
        disposable?.dispose()

        updateListener?.onUiUpdate(UiUpdate(finishedVoting = true))

        // The close button can finish voting even when no interaction was found, and in that case
        // no adapter exists.
        if (::adapter.isInitialized) adapter.replaceScreens(ArrayList())

        uiMediator = null
        viewPager.adapter = null
    }, { message -> findViewById<ToastView>(R.id.toast).showMessage(message.orEmpty()) })

    init {
        // findUiMediator expects voting_ui_parent to sit directly inside this view.
        View.inflate(context, R.layout.voting_ui, this)
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an AppCompatActivity, and returns null when
     * the chain ends without one.
     */
    fun getActivity(): AppCompatActivity? {
        var context: Context? = context
        while (context is ContextWrapper) {
            if (context is AppCompatActivity) return context
            context = context.baseContext
        }
        return null
    }

    fun setUpdateListener(updateListener: UiUpdateListener) {
        this.updateListener = updateListener
    }

    /**
     * Requires an AppCompatActivity context, since getActivity() is asserted non-null. It throws
     * IllegalStateException through setupClient when the client lacks the linked interaction.
     */
    fun bindVotingLink(votingLink: InteractionLink) {
        this.votingLink = votingLink

        setupClient(votingLink)

        // setup required
        val activity = getActivity()!!
        if (::interaction.isInitialized) {
            // Registers the ON_START and ON_STOP audio handlers; onDetachedFromWindow removes the
            // observer.
            activity.lifecycle.addObserver(this)

            // always recreate the adapter
            adapter = ViewPagerAdapter(activity.supportFragmentManager,
                    activity.lifecycle, ArrayList(), uiMediator!!, this.votingLink!!)

            // the list of all screens will be derived from the interaction flow
            val screens = flowCoordinator.buildScreens(interaction)

            adapter.replaceScreens(screens)

            viewPager.adapter = adapter
            // With swiping off, pages change only through setCurrentItem in the coordinator's
            // first callback.
            viewPager.isUserInputEnabled = false
            viewPager.offscreenPageLimit = 1
        }
        findViewById<CloseButton>(R.id.close_button)?.apply {
            applyTheme(votingClient?.themeId ?: ThemeId.DEFAULT)
            // Closing goes through the coordinator rather than running the finish steps directly.
            setOnClickListener { flowCoordinator.votingFinished() }
        }
    }

    /**
     * Pause audio playing when app is in background
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppInBackground() {
        audioPlayer?.pause()
    }

    /**
     * Resume audio playing when app is in foreground again
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppInForeground() {
        audioPlayer?.play()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detaching ends the dialog, closed or not: updates stop, the activity no longer resumes
        // the audio, and the player is released.
        disposable?.dispose()
        getActivity()?.lifecycle?.removeObserver(this)
        audioPlayer?.release()
    }

    /**
     * When no client matches, no interaction, subscription or mediator is set up, and the listener
     * is told right away that voting finished.
     */
    private fun setupClient(votingLink: InteractionLink) {
        // Find the EveClient based on the previously selected client and interaction ids
        val client = EveClient.findClient(votingLink)
        if (client != null) {
            // lets inject the current theme id to the whole view tree
            findViewById<View>(R.id.dummy_theme_id_holder)?.tag = client.themeId

            // now we can finally find the correct interaction that will be published
            val interactionFlow = client.interactions.find { it.id == votingLink.interactionId }
                    ?: throw IllegalStateException("Interaction not found!")

            this.interaction = interactionFlow

            // now listen to the updates
            disposable?.dispose()
            // The previous subscription is disposed first so that rebinding keeps only one, and
            // the filter guarantees that first() finds a match.
            disposable = client
                    .interactionsRelay
                    .filter { flows -> flows.any { it.id == interactionFlow.id } }
                    .map { flows -> flows.first { it.id == interactionFlow.id } }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { flow ->
                        // Each update of this interaction rebuilds the screens from the new flow.
                        interaction = flow
                        adapter.replaceScreens(flowCoordinator.buildScreens(flow))
                    }

            uiMediator = VotingUiMediator(flowCoordinator, client)
        }

        // set the last set client
        this.votingClient = client

        // if there is no voting we need to report some update
        if (client == null) {
            // The listener must be set before bindVotingLink to receive this update.
            updateListener?.onUiUpdate(UiUpdate(finishedVoting = true))
        }
    }

}
