package io.wondrous.sns.api.tmg.metadata.response;

import androidx.annotation.Nullable;

import ge.b_2;

import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto;
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse;

import java.util.List;

/**
 * Message required to populate the streamer profile
 */
public class StreamerProfileResponse {

    /**
     * Three independent sections, each holding its payload inside a nested result holder. Nothing
     * here assigns these fields, so callers must be ready for any of them to be null.
     */
    @b_2("broadcaster")
    public BroadcasterResult broadcasterResult;

    @b_2("leaderboards")
    public LeaderboardResult leaderboardResult;

    @b_2("battles")
    public BattlesResult battleResult;

    public static class BroadcasterResult {
        @b_2("result")
        public ProfileResponse profile;
    }

    public static class LeaderboardResult {
        @b_2("result")
        public Leaderboard leaderboard;

        public static class Leaderboard {
            @b_2("items")
            public List<LeaderboardItem> items;

            public static class LeaderboardItem {
                /**
                 * Held as a long, like the battle diamonds, while wins and losses are ints.
                 */
                @b_2("score")
                public long score;

                @b_2("user")
                public User user;

                public static class User {
                    @b_2("id")
                    public String userId;

                    /**
                     * Only the name parts are marked nullable; userId and profileImages carry no
                     * such mark.
                     */
                    @b_2("firstName")
                    @Nullable
                    public String firstName;

                    @b_2("lastName")
                    @Nullable
                    public String lastName;

                    @b_2("images")
                    public List<TmgProfilePhoto> profileImages;
                }
            }
        }
    }

    public static class BattlesResult {
        @b_2("result")
        public Battle battle;

        public static class Battle {
            @b_2("wins")
            public int wins;

            @b_2("losses")
            public int losses;

            @b_2("diamonds")
            public long diamonds;
        }
    }
}
