package io.wondrous.sns.data.model;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * A gift sent in a broadcast's chat, with the text the sender wrote on it.
 */
public interface CustomizableGift {

    String getText();

    String getUserName();

    Date getDate();

    /**
     * The participant who sent the gift.
     */
    @Nullable
    BadgeInfo getUser();

    /**
     * The sender of the gift: the same participant as {@link #getUser()}.
     */
    @Nullable
    default BadgeInfo getSender() {
        return getUser();
    }

    String getSenderId();

    /**
     * The gift product that was sent.
     */
    String getProductId();

    String getReceiverId();

    /**
     * What the gift won, when it took part in a battle or contest.
     */
    @Nullable
    SnsGiftAward getAward();
}
