/*
 * Gson model for one response that bundles three sections: the broadcaster profile, a leaderboard
 * and battle stats. Each section is a wrapper object whose payload sits under a "result" key.
 * Callers read broadcasterResult.profile, leaderboardResult.leaderboard.items and
 * battleResult.battle. A section absent from the JSON leaves its object field null, so each level
 * must be null-checked before it is dereferenced.
 */
package io.wondrous.sns.api.tmg.metadata.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto;
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse;

import java.util.List;

/**
 * Message required to populate the streamer profile
 */
public class StreamerProfileResponse {

    @SerializedName("broadcaster")
    public BroadcasterResult broadcasterResult;

    @SerializedName("leaderboards")
    public LeaderboardResult leaderboardResult;

    @SerializedName("battles")
    public BattlesResult battleResult;

    public static class BroadcasterResult {
        @SerializedName("result")
        public ProfileResponse profile;
    }

    public static class LeaderboardResult {
        @SerializedName("result")
        public Leaderboard leaderboard;

        public static class Leaderboard {
            @SerializedName("items")
            public List<LeaderboardItem> items;

            public static class LeaderboardItem {
                /**
                 * A long, like diamonds below, so totals beyond the int range still fit.
                 */
                @SerializedName("score")
                public long score;

                @SerializedName("user")
                public User user;

                public static class User {
                    /**
                     * The JSON "id" maps to userId. firstName and lastName may be absent and then
                     * stay null.
                     */
                    @SerializedName("id")
                    public String userId;

                    @SerializedName("firstName")
                    @Nullable
                    public String firstName;

                    @SerializedName("lastName")
                    @Nullable
                    public String lastName;

                    @SerializedName("images")
                    public List<TmgProfilePhoto> profileImages;
                }
            }
        }
    }

    public static class BattlesResult {
        @SerializedName("result")
        public Battle battle;

        public static class Battle {
            /**
             * These are primitives, so a missing wins or losses value deserializes as 0, not null.
             */
            @SerializedName("wins")
            public int wins;

            @SerializedName("losses")
            public int losses;

            @SerializedName("diamonds")
            public long diamonds;
        }
    }
}
