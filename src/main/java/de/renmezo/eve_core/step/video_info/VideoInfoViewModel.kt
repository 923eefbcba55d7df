/*
 * Holds the video-info screen's state. Intents are queued on a channel and applied one at a time,
 * in the order they were sent, by an IntentCollector running in viewModelScope. That collector
 * writes the step, the state machine, lastState and the published State.
 */
package de.renmezo.eve_core.step.video_info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

import de.renmezo.eve_core.model.VideoInfoStep
import de.renmezo.eve_core.model.VideoJson

internal class VideoInfoViewModel(initialState: VideoInfoViewModel.State) : ViewModel() {
    sealed class Intent {
        class Init(val step: VideoInfoStep) : Intent()
        class UpdatePlaybackPosition(val position: Double) : Intent()
        object PlaybackFinished : Intent()
        object UserWantsToClickCTA : Intent()
    }

    sealed class State {
        object Idle : State()
        data class Initialized(val video: VideoJson?) : State()
        object DoNothing : State()

        data class TriggerTextOverlay(val title: String, val copy: String, val cta: String?) : State()
        data class TriggerAction(val title: String) : State()

        object HandleEnd : State()
    }

    /**
     * Unlimited capacity means that sending an intent never suspends.
     */
    val intents: Channel<Intent> = Channel(Channel.UNLIMITED)

    val state = MutableStateFlow<State>(initialState)
    /**
     * Holds the last machine state that reached the view. It is null until the first position
     * update, and the collector uses it to skip repeated states.
     */
    var lastState: VideoInfoStateMachine.State? = null
    var step: VideoInfoStep? = null

    lateinit var stateMachine: VideoInfoStateMachine

    init {
        // consumeAsFlow can be collected only once, so this coroutine is the channel's single
        // consumer. It stops when viewModelScope is cancelled.
        viewModelScope.launch {
            intents.consumeAsFlow().collect(IntentCollector(this@VideoInfoViewModel))
        }
    }

}
