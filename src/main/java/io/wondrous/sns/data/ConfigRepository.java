/*
 * Exposes one Observable per configuration area, each typed to that area's config class. A
 * consumer subscribes only to the section it reads. The challenges injectors and the LIVE tab view
 * model provider in this code take the whole repository from their component or provider and pass
 * it to their view models, which pick the streams they need. Each of the twenty-five getters here
 * takes no arguments.
 */
package io.wondrous.sns.data;

import io.reactivex.Observable;
import io.wondrous.sns.data.config.BattlesConfig;
import io.wondrous.sns.data.config.ChallengesConfig;
import io.wondrous.sns.data.config.ClientEventsConfig;
import io.wondrous.sns.data.config.ConsumablesConfig;
import io.wondrous.sns.data.config.ContestsConfig;
import io.wondrous.sns.data.config.CrossNetworkCompatibilityConfig;
import io.wondrous.sns.data.config.EconomyConfig;
import io.wondrous.sns.data.config.FaceUnityConfig;
import io.wondrous.sns.data.config.GiftsConfig;
import io.wondrous.sns.data.config.InventoryConfig;
import io.wondrous.sns.data.config.LeaderboardConfig;
import io.wondrous.sns.data.config.LevelsConfig;
import io.wondrous.sns.data.config.LiveConfig;
import io.wondrous.sns.data.config.MagicMenuConfig;
import io.wondrous.sns.data.config.NextDateConfig;
import io.wondrous.sns.data.config.NextGuestConfig;
import io.wondrous.sns.data.config.SafetyConfig;
import io.wondrous.sns.data.config.SocialsConfig;
import io.wondrous.sns.data.config.StreamerInterfaceConfig;
import io.wondrous.sns.data.config.UnlockablesConfig;
import io.wondrous.sns.data.config.VerificationConfig;
import io.wondrous.sns.data.config.VideoCallingConfig;
import io.wondrous.sns.data.config.VideoConfig;
import io.wondrous.sns.data.config.ViewersOverflowConfig;
import sns.profile.edit.config.ProfileEditModularConfig;

/**
 * The live library's remote configuration, one stream per feature. Each stream emits again
 * whenever the remote config changes.
 */
public interface ConfigRepository {

    /**
     * No getter accepts a user or broadcast id, so none of these streams is selected per user or
     * per broadcast by the caller.
     */
    Observable<CrossNetworkCompatibilityConfig> getCrossNetworkConfig();

    Observable<VideoConfig> getVideoConfig();

    Observable<FaceUnityConfig> getFaceUnityConfig();

    Observable<LeaderboardConfig> getLeaderboardConfig();

    Observable<BattlesConfig> getBattlesConfig();

    Observable<LiveConfig> getLiveConfig();

    /**
     * The challenges view models built by the injectors receive the repository, which gives them
     * this stream.
     */
    Observable<ChallengesConfig> getChallengesConfig();

    Observable<StreamerInterfaceConfig> getStreamerInterfaceConfig();

    Observable<InventoryConfig> getInventoryConfig();

    Observable<ViewersOverflowConfig> getViewersOverflowConfig();

    Observable<GiftsConfig> getGiftsConfig();

    Observable<SocialsConfig> getSocialsConfig();

    /**
     * This is the only stream whose type comes from the profile edit package rather than
     * io.wondrous.sns.data.config.
     */
    Observable<ProfileEditModularConfig> getProfileEditConfig();

    Observable<ClientEventsConfig> getClientEventsConfig();

    Observable<MagicMenuConfig> getMagicMenuConfig();

    Observable<ContestsConfig> getContestsConfig();

    Observable<VerificationConfig> getVerificationConfig();

    Observable<VideoCallingConfig> getVideoCallingConfig();

    Observable<UnlockablesConfig> getUnlockablesConfig();

    Observable<EconomyConfig> getEconomyConfig();

    Observable<SafetyConfig> getSafetyConfig();

    Observable<LevelsConfig> getLevelsConfig();

    Observable<ConsumablesConfig> getConsumablesConfig();

    Observable<NextGuestConfig> getNextGuestConfig();

    /**
     * The LIVE tab view model gets this repository together with the date night status checker, so
     * its date night behavior can read this stream.
     */
    Observable<NextDateConfig> getNextDateConfig();
}
