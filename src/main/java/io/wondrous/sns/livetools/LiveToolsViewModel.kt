package io.wondrous.sns.livetools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.meetme.broadcast.service.ModelFunction
import com.meetme.broadcast.service.ValueMapper
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.sns.features.SnsFeatures
import fallback.ErrorFallback
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ProfileFunction
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.data.model.SnsStreamerToolsConfig
import pt.n_2
import pt.u_2

open class LiveToolsViewModel(private val profileRepository: ProfileRepository,
                              private val metadataRepository: MetadataRepository,
                              private val configRepository: ConfigRepository,
                              private val features: SnsFeatures) : ViewModel() {

    /**
     * A config failure is sent to errorEvents and ends the stream, so this LiveData stops updating
     * after the first error.
     */
    val liveConfig: LiveData<LiveConfig> = LiveDataUtils.toLiveData(
            configRepository.liveConfig
                    .onErrorResumeNext(LiveConfigErrorHandler(this))
                    .subscribeOn(Schedulers.io()))

    val nextDateConfig: LiveData<NextDateConfig> = LiveDataUtils.toLiveData(
            configRepository.nextDateConfig
                    .onErrorResumeNext(NextDateConfigErrorHandler(this))
                    .subscribeOn(Schedulers.io()))

    /**
     * Profile errors are handled the same way as config errors. The mapping chain runs on the io
     * scheduler.
     */
    private val streamerProfile = LiveDataUtils.flowableToLiveData(
            RxJavaPlugins.onAssembly(
                    n_2(
                            RxJavaPlugins.onAssembly(
                                    u_2(
                                            RxJavaPlugins.onAssembly(
                                                    n_2(profileRepository.currentStreamerProfile, ModelFunction(this, 16))
                                            ),
                                            ValueMapper(15)
                                    )
                            ),
                            ProfileFunction(this, 15)
                    )
            ).toFlowable()
                    .onErrorResumeNext(StreamerProfileErrorHandler(this))
                    .subscribeOn(Schedulers.io()))

    /**
     * This emits nothing until liveConfig has emitted at least once.
     */
    val feedbackModuleDestination = Transformations.map(liveConfig) { config -> config.feedbackModuleDestination }

    val errorEvents = MutableLiveData<Throwable>()

    val streamerToolsConfig = MediatorLiveData<SnsStreamerToolsConfig>()

    val socialsConfig = LiveDataUtils.toLiveDataStream(configRepository.socialsConfig.subscribeOn(Schedulers.io()))

    // Combines the levels config with the streamer profile
    val streamerLevel by lazy {
        // Because this sits inside lazy, no levels source is built until streamerLevel is first
        // read. A failure is replaced by the ErrorFallback value, so the composite still receives
        // a value.
        val levelsConfig = LiveDataUtils.toLiveData(
                configRepository.levelsConfig
                        .map(UserLevelMapper())
                        .onErrorReturn(ErrorFallback())
                        .subscribeOn(Schedulers.io()))
        CompositeLiveData(ChallengeToggleMapper(levelsConfig, this)).apply {
            addSources(false, levelsConfig, streamerProfile)
        }
    }

    init {
        // This is registered once, in init. MediatorLiveData forwards the value only while
        // streamerToolsConfig has an active observer.
        streamerToolsConfig.addSource(liveConfig) { config -> streamerToolsConfig.value = config.streamerToolsConfig }
    }
}
