package io.wondrous.sns.data.model;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * A message in a broadcast's chat.
 */
public interface SnsChatMessage {

    String getName();

    Date getDate();

    @Nullable
    String getDisplayName();

    BadgeInfo getUser();

    /**
     * The sender of the message: the same participant as {@link #getUser()}.
     */
    default BadgeInfo getSender() {
        return getUser();
    }

    @Nullable
    String getSubtitle();

    @Nullable
    String getFullName();

    String getType();

    String getText();
}
