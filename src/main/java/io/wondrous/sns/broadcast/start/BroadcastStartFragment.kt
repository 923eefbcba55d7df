package io.wondrous.sns.broadcast.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.meetme.broadcast.service.JoinOptions
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.broadcast.service.StreamingServiceProvider
import io.wondrous.sns.broadcast.service.StreamingServiceProviderFactory
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.di.FragmentInjector
import javax.inject.Inject

/**
 * The broadcaster's start page: its go-live button creates the signed-in user's broadcast at the
 * live server, fetches the broadcast's token and joins the broadcast's channel as its host (uid 1)
 * through the broadcast service, then reports the broadcast to the page ([StartListener]).
 */
class BroadcastStartFragment : BroadcastStartFragmentKt() {

    @Inject lateinit var videoRepository: VideoRepository
    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var serviceProviderFactory: StreamingServiceProviderFactory

    private val streaming by lazy { StreamingServiceHolder(this) }
    private var serviceProvider: StreamingServiceProvider? = null
    /** The id the screen's intent names (a followers-only broadcast's), else none: the server gives one. */
    private val broadcastId by lazy {
        requireActivity().intent.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID) ?: NEW_BROADCAST
    }

    override fun createInjector() = FragmentInjector<BroadcastStartFragmentKt> { getSnsComponent().inject(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_broadcast_start, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val goLive = view.findViewById<Button>(R.id.sns_broadcast_start_go_live)
        goLive.setOnClickListener {
            goLive.isEnabled = false
            startBroadcast { goLive.isEnabled = true }
        }
    }

    override fun onDestroy() {
        // the broadcast service was started, so it keeps streaming once unbound
        serviceProvider?.unbind()
        super.onDestroy()
    }

    private fun startBroadcast(onFailed: () -> Unit) {
        val provider = serviceProvider ?: serviceProviderFactory.provide(requireActivity()).start().bind(streaming)
        serviceProvider = provider
        addDisposables(
            profileRepository.currentStreamerProfile
                .flatMap { me -> videoRepository.createBroadcast(NO_TAGS, me, broadcastId) }
                .map { it as Broadcast }
                .flatMap { broadcast -> videoRepository.getBroadcastToken(broadcast.objectId).map { token -> broadcast to token } }
                .subscribeOn(Schedulers.io())
                .flatMap { (broadcast, token) ->
                    streaming.awaitConnection().andThen(Single.defer {
                        val service = checkNotNull(streaming.service) { "broadcast service gone" }
                        service.viewModel.joinChannel(JoinOptions(broadcast.objectId, HOST_UID, joinToken = token))
                    }).map { broadcast }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ broadcast -> listener?.onBroadcastCreated(broadcast) }, {
                    onFailed()
                    listener?.onBroadcastError(ERROR_START_FAILED)
                })
        )
    }

    private companion object {
        const val NO_TAGS = ""
        /** No id yet: the server gives the new broadcast its id. */
        const val NEW_BROADCAST = ""
        /** The host's uid in the channel, the one viewers wait for. */
        const val HOST_UID = 1
        const val ERROR_START_FAILED = -1
    }
}
