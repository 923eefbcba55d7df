/*
 * Turns one shared remote configuration stream into typed, per-feature configuration streams. Each
 * getter maps every ConfigContainer from the config service into a feature wrapper, and on any
 * error emits a wrapper built without a container. Some wrappers also receive the host app config,
 * the economy config API or the web API, and they get them on both the normal path and the
 * fallback path. The contests getter is different: it passes its wrapper through TmgConverter and
 * falls back to a plain ContestsConfig. All getters build their chains on the same
 * remoteConfigContainer field, which is taken from the service once, at construction.
 */
package io.wondrous.sns.data

import com.selvetor.config.ConfigService
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig as TmgEconomyConfigApi
import io.wondrous.sns.api.tmg.web.TmgWebApi
import io.wondrous.sns.data.config.BattlesConfig
import io.wondrous.sns.data.config.ChallengesConfig
import io.wondrous.sns.data.config.ClientEventsConfig
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.config.ContestsConfig
import io.wondrous.sns.data.config.CrossNetworkCompatibilityConfig
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.config.FaceUnityConfig
import io.wondrous.sns.data.config.GiftsConfig
import io.wondrous.sns.data.config.InventoryConfig
import io.wondrous.sns.data.config.LeaderboardConfig
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.MagicMenuConfig
import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.config.NextGuestConfig
import io.wondrous.sns.data.config.SafetyConfig
import io.wondrous.sns.data.config.SocialsConfig
import io.wondrous.sns.data.config.StreamerInterfaceConfig
import io.wondrous.sns.data.config.UnlockablesConfig
import io.wondrous.sns.data.config.VerificationConfig
import io.wondrous.sns.data.config.VideoCallingConfig
import io.wondrous.sns.data.config.VideoConfig
import io.wondrous.sns.data.config.internal.*
import io.wondrous.sns.data.config.ViewersOverflowConfig
import io.wondrous.sns.data.tmg.converter.TmgConverter
import sns.profile.edit.config.ProfileEditModularConfig

/**
 * The config service is only used to get the stream below, so it is not kept as a field. The other
 * dependencies are kept because some wrappers need them on both paths.
 */
internal class TmgConfigRepository(
    private val tmgConverter: TmgConverter,
    tmgConfigService: ConfigService,
    private val appConfig: LegacyHostAppConfig,
    private val economyConfigApi: TmgEconomyConfigApi,
    private val webApi: TmgWebApi
) : ConfigRepository {

    /**
     * Every config below falls back to a default value when the remote config cannot be read.
     */
    private val remoteConfigContainer: Observable<ConfigContainer> =
        tmgConfigService.observeConfig()

    /**
     * The explicit type argument on map widens the stream to the interface type, so onErrorReturn
     * can return the same wrapper class built without a container. onErrorReturn emits that one
     * default and then completes, so after an error this subscriber gets no later remote updates.
     * An exception thrown by the wrapper constructor inside map takes the same path.
     */
    override fun getCrossNetworkConfig(): Observable<CrossNetworkCompatibilityConfig> = remoteConfigContainer
        .map<CrossNetworkCompatibilityConfig> { TmgCrossNetworkCompatibilityConfig(it) }
        .onErrorReturn { TmgCrossNetworkCompatibilityConfig() }

    /**
     * The video wrapper reads only the container, and its fallback is the no-argument wrapper.
     */
    override fun getVideoConfig(): Observable<VideoConfig> {
        return remoteConfigContainer
            .map<VideoConfig> { TmgVideoConfig(it) }
            .onErrorReturn { TmgVideoConfig() }
    }

    /**
     * appConfig is passed by name on both paths, so the fallback still carries the host app
     * settings.
     */
    override fun getFaceUnityConfig(): Observable<FaceUnityConfig> {
        return remoteConfigContainer
            .map<FaceUnityConfig> { TmgFaceUnityConfig(it, legacyHostAppConfig = appConfig) }
            .onErrorReturn { TmgFaceUnityConfig(legacyHostAppConfig = appConfig) }
    }

    /**
     * The leaderboard wrapper takes appConfig before the container, and the fallback keeps
     * appConfig.
     */
    override fun getLeaderboardConfig(): Observable<LeaderboardConfig> = remoteConfigContainer
        .map<LeaderboardConfig> { TmgLeaderboardConfig(appConfig, it) }
        .onErrorReturn { TmgLeaderboardConfig(appConfig) }

    override fun getBattlesConfig(): Observable<BattlesConfig> = remoteConfigContainer
        .map<BattlesConfig> { TmgBattlesConfig(it) }
        .onErrorReturn { TmgBattlesConfig() }

    /**
     * Both the live wrapper and its fallback receive the economy config API and the web API.
     */
    override fun getLiveConfig(): Observable<LiveConfig> = remoteConfigContainer
        .map<LiveConfig> { TmgLiveConfig(it, economyConfigApi, webApi) }
        .onErrorReturn { TmgLiveConfig(economyConfigApi, webApi) }

    override fun getChallengesConfig(): Observable<ChallengesConfig> = remoteConfigContainer
        .map<ChallengesConfig> { TmgChallengesConfig(it) }
        .onErrorReturn { TmgChallengesConfig() }

    override fun getStreamerInterfaceConfig(): Observable<StreamerInterfaceConfig> = remoteConfigContainer
        .map<StreamerInterfaceConfig> { TmgStreamerInterfaceConfig(it) }
        .onErrorReturn { TmgStreamerInterfaceConfig() }

    override fun getInventoryConfig(): Observable<InventoryConfig> {
        return remoteConfigContainer
            .map<InventoryConfig> { TmgInventoryConfig(it) }
            .onErrorReturn { TmgInventoryConfig() }
    }

    override fun getViewersOverflowConfig(): Observable<ViewersOverflowConfig> = remoteConfigContainer
        .map<ViewersOverflowConfig> { TmgViewersOverflowConfig(it) }
        .onErrorReturn { TmgViewersOverflowConfig() }

    override fun getGiftsConfig(): Observable<GiftsConfig> = remoteConfigContainer
        .map<GiftsConfig> { TmgGiftsConfig(it) }
        .onErrorReturn { TmgGiftsConfig() }

    override fun getSocialsConfig(): Observable<SocialsConfig> = remoteConfigContainer
        .map<SocialsConfig> { TmgSocialsConfig(it) }
        .onErrorReturn { TmgSocialsConfig() }

    /**
     * Unlike the other fallbacks, the profile-edit default is built from an EmptyConfigContainer
     * instead of a no-argument constructor.
     */
    override fun getProfileEditConfig(): Observable<ProfileEditModularConfig> = remoteConfigContainer
        .map<ProfileEditModularConfig> { TmgProfileEditModularConfig(it) }
        .onErrorReturn { TmgProfileEditModularConfig(EmptyConfigContainer()) }

    override fun getClientEventsConfig(): Observable<ClientEventsConfig> = remoteConfigContainer
        .map<ClientEventsConfig> { TmgClientEventsConfig(it) }
        .onErrorReturn { TmgClientEventsConfig() }

    override fun getMagicMenuConfig(): Observable<MagicMenuConfig> = remoteConfigContainer
        .map<MagicMenuConfig> { TmgMagicMenuConfig(it) }
        .onErrorReturn { TmgMagicMenuConfig() }

    /**
     * Two steps run here: the container is wrapped, then TmgConverter turns the wrapper into a
     * ContestsConfig. An error from either step, or from the source, yields a plain
     * ContestsConfig() rather than a wrapper default.
     */
    override fun getContestsConfig(): Observable<ContestsConfig> = remoteConfigContainer
        .map { TmgContestConfig(it) }
        .map { tmgConverter.convertContestsConfig(it) }
        .onErrorReturn { ContestsConfig() }

    /**
     * webApi is passed by name to both the mapped wrapper and the fallback.
     */
    override fun getVerificationConfig(): Observable<VerificationConfig> = remoteConfigContainer
        .map<VerificationConfig> { TmgVerificationConfig(it, webApi = webApi) }
        .onErrorReturn { TmgVerificationConfig(webApi = webApi) }

    override fun getVideoCallingConfig(): Observable<VideoCallingConfig> = remoteConfigContainer
        .map<VideoCallingConfig> { TmgVideoCallingConfig(it) }
        .onErrorReturn { TmgVideoCallingConfig() }

    override fun getUnlockablesConfig(): Observable<UnlockablesConfig> = remoteConfigContainer
        .map<UnlockablesConfig> { TmgUnlockablesConfig(it) }
        .onErrorReturn { TmgUnlockablesConfig() }

    /**
     * This TmgEconomyConfig is the wrapper class, not the TmgEconomyConfigApi alias imported
     * above, which is only handed to the live config.
     */
    override fun getEconomyConfig(): Observable<EconomyConfig> {
        return remoteConfigContainer
            .map<EconomyConfig> {
                TmgEconomyConfig(it)
            }
            .onErrorReturn {
                TmgEconomyConfig()
            }
    }

    override fun getSafetyConfig(): Observable<SafetyConfig> {
        return remoteConfigContainer
            .map<SafetyConfig> { TmgSafetyConfig(it) }
            .onErrorReturn { TmgSafetyConfig() }
    }

    /**
     * The levels, consumables, next-guest and next-date getters below follow the same
     * map-then-default pattern with no extra dependencies.
     */
    override fun getLevelsConfig(): Observable<LevelsConfig> {
        return remoteConfigContainer
            .map<LevelsConfig> {
                TmgLevelsConfig(it)
            }
            .onErrorReturn { TmgLevelsConfig() }
    }

    override fun getConsumablesConfig(): Observable<ConsumablesConfig> {
        return remoteConfigContainer
            .map<ConsumablesConfig> { TmgConsumablesConfig(it) }
            .onErrorReturn {
                TmgConsumablesConfig()
            }
    }

    override fun getNextGuestConfig(): Observable<NextGuestConfig> {
        return remoteConfigContainer
            .map<NextGuestConfig> {
                TmgNextGuestConfig(it)
            }
            .onErrorReturn {
                TmgNextGuestConfig()
            }
    }

    override fun getNextDateConfig(): Observable<NextDateConfig> {
        return remoteConfigContainer
            .map<NextDateConfig> {
                TmgNextDateConfig(it)
            }
            .onErrorReturn {
                TmgNextDateConfig()
            }
    }

    companion object {
        const val initialCount = 0
    }
}
