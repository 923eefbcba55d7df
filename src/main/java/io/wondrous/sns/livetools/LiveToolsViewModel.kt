/*
 * Turns repository streams into LiveData for the live tools screen. The config and profile streams
 * subscribe on the io scheduler. On failure, their handlers post the error to errorEvents and then
 * end the stream without a value. streamerToolsConfig and feedbackModuleDestination are both
 * derived from liveConfig. streamerLevel is built lazily on first access and joins the levels flag
 * with the streamer profile.
 */
package io.wondrous.sns.livetools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.data.model.SnsStreamerToolsConfig
import javax.inject.Inject

open class LiveToolsViewModel @Inject constructor(private val profileRepository: ProfileRepository,
                              private val metadataRepository: MetadataRepository,
                              private val configRepository: ConfigRepository,
                              private val features: SnsFeatures) : ViewModel() {

    /**
     * On an error, LiveConfigErrorHandler posts it to errorEvents and returns an empty stream, so
     * the error never reaches the LiveData.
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
     * Profile errors are handled the same way as config errors. The streamer's own profile is
     * loaded with their counts, balance, levels and top gifters, on the io scheduler.
     */
    val streamerProfile = LiveDataUtils.flowableToLiveData(
            profileRepository.currentStreamerProfile
                    .flatMap { metadataRepository.getStreamerProfile(it.tmgUserId) }
                    .toFlowable()
                    .onErrorResumeNext(StreamerProfileErrorHandler(this))
                    .subscribeOn(Schedulers.io()))

    /**
     * Emits nothing until liveConfig has produced a config, and then maps each one.
     */
    val feedbackModuleDestination = liveConfig.map { config -> config.getVideoFeedConfig().feedbackConfig.liveFeedbackModuleDestination }

    val errorEvents = MutableLiveData<Throwable>()

    /**
     * Filled in the init block from each liveConfig value.
     */
    val streamerToolsConfig = MediatorLiveData<SnsStreamerToolsConfig>()

    val socialsConfig = LiveDataUtils.toLiveDataStream(configRepository.socialsConfig.subscribeOn(Schedulers.io()))

    // Combines the levels config with the streamer profile
    val streamerLevel by lazy {
        // Only the streamer flag is kept, and any error turns it into false, so the levels stay
        // off rather than being reported.
        val levelsConfig = LiveDataUtils.toLiveData(
                configRepository.levelsConfig
                        .map { it.isStreamerEnabled }
                        .onErrorReturn { false }
                        .subscribeOn(Schedulers.io()))
        // The streamer's level, while the levels are on
        CompositeLiveData { streamerProfile.value?.userLevelProfile?.streamer?.takeIf { levelsConfig.value == true } }.apply {
            // Registers both LiveData that the lambda reads. The result is null while the flag is
            // false or unset, or when the profile has no streamer level. For example, a true flag
            // with no profile loaded yet gives null.
            addSources(false, levelsConfig, streamerProfile)
        }
    }

    init {
        // Copies each config's streamerToolsConfig into the mediator. As a MediatorLiveData, it
        // only listens to liveConfig while it is itself observed.
        streamerToolsConfig.addSource(liveConfig) { config -> streamerToolsConfig.value = config.streamerToolsConfig }
    }
}
