package io.wondrous.sns.data;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.wondrous.sns.data.model.SnsFollowerBlast;
import io.wondrous.sns.data.model.SnsUserDetails;
import io.wondrous.sns.data.rx.Result;

/**
 * Who the current user follows (favorites) and who follows them, and the messages a streamer
 * sends to their followers.
 */
public interface FollowRepository {

    Single<Boolean> isFollowing(String userId);

    /**
     * @param source      where in the app the follow happened, or null
     * @param broadcastId the broadcast the user was watching, or null
     */
    Single<Boolean> follow(String userId, @Nullable String source, @Nullable String broadcastId);

    Single<Boolean> unfollow(String userId);

    Completable follow(int userId, String source);

    Completable unFollow(int userId, String source);

    Completable followUser(String userId);

    Completable followUser(String userId, @Nullable String source, @Nullable String broadcastId);

    Completable unfollowUser(String userId);

    /**
     * Sends a message to all of the current user's followers; emits whether it was sent.
     */
    Observable<Boolean> sendFollowBlast(String message);

    /**
     * Tells the followers that a followers-only broadcast starts.
     */
    Observable<Result<SnsFollowerBlast>> startFollowersOnlyBroadcast();

    /**
     * One page of follow requests, from the given score on.
     */
    Single<?> fetchFollowRequests(String score);

    /**
     * One page of the users the current user follows, from the given score on.
     */
    Single<?> getFollowing(String score);

    /**
     * Whether the user's profile is one of the host app's own profiles.
     */
    Observable<Boolean> isHostAppProfile(SnsUserDetails details);
}
