package io.wondrous.sns.data.model;

import androidx.annotation.Nullable;

import io.reactivex.Single;

/**
 * A chat participant as the chat shows it: who it is, its roles and its badges.
 */
public interface BadgeInfo {

    boolean isBroadcaster();

    boolean isModerator();

    boolean isFollowing();

    boolean isPrivate();

    String getUserId();

    String getStableId();

    String getFirstName();

    String getFullName();

    boolean isVerified();

    String getAvatarUrl();

    SnsBadgeTier getBadgeTier(String badgeType);

    boolean hasBadge(String key);

    @Nullable
    String getBadgeTierName();

    Single<BadgeInfo> observeChanges();
}
