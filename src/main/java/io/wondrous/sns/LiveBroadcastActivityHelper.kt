package io.wondrous.sns

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.data.model.Broadcast

/**
 * The streamer's stream screen's view models and repositories ([LiveBroadcastActivityHelperKt]),
 * filled from the live library's component once the streamer's [broadcast] is live, until the
 * broadcast ends or the screen ([fragment]) goes ([release]). It runs what they make for the streamer that no
 * screen shows: the broadcast going on while the app is in the background
 * ([StreamerBackgroundManager]: the paused frame with the streamer's photo to the viewers, the
 * ongoing notification with its end action, the heartbeats and the pause's time limit).
 */
internal class LiveBroadcastActivityHelper private constructor(
    private val fragment: Fragment,
    private val broadcast: Broadcast
) : LiveBroadcastActivityHelperKt() {

    private lateinit var backgroundManager: StreamerBackgroundManager
    private lateinit var streaming: StreamingServiceHolder
    private var inBackground = false

    /** The app's process leaving and coming back to the foreground. */
    private val appLifecycle = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) = onEnteredBackground()
        override fun onStart(owner: LifecycleOwner) = onEnteredForeground()
    }

    private fun start() {
        backgroundManager = StreamerBackgroundManager(
            fragment.requireContext(), videoRepository, configRepository, broadcast, helper, appSpecifics, trackerHelper, clock
        )
        // the broadcast service that the streamer streams through
        streaming = StreamingServiceHolder(fragment)
        sourceProvider.bind(streaming)
        // the levels view model's streams of the streamer (their timed boost) follow the live broadcast
        levelsViewModel.publishUserAndBroadcast(broadcast)
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycle)
    }

    /**
     * In the background the streamer's engine sends the paused frame, and the broadcast service
     * stays in the foreground with the manager's notification.
     */
    private fun onEnteredBackground() {
        val service = streaming.service ?: return
        val streamer = service.streamer ?: return
        inBackground = true
        backgroundManager.onEnteredBackground(streamer)
        service.setBackgroundMode(true, backgroundManager.createForegroundNotification(fragment.requireContext()))
    }

    private fun onEnteredForeground() {
        if (!inBackground) return
        inBackground = false
        val service = streaming.service ?: return
        service.setBackgroundMode(false, null)
        service.streamer?.let(backgroundManager::onEnteredForeground)
    }

    /** The streamer's broadcast ended or the screen went: the helper lets go of what it started. */
    fun release() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appLifecycle)
        if (inBackground) streaming.service?.setBackgroundMode(false, null)
        backgroundManager.dispose()
        sourceProvider.unbind()
    }

    companion object {

        /** The helper of the stream screen [fragment] for the streamer's live [broadcast]. */
        fun create(fragment: Fragment, broadcast: Broadcast): LiveBroadcastActivityHelper =
            LiveBroadcastActivityHelper(fragment, broadcast).apply {
                LiveBroadcastActivityHelperInjector(fragment).inject(this)
                start()
            }
    }
}
