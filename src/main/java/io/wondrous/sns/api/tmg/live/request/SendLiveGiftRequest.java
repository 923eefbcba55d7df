package io.wondrous.sns.api.tmg.live.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import ge.b_2;

import io.wondrous.sns.api.tmg.gift.customizable.TmgGiftCustomizationInfo;

public class SendLiveGiftRequest {

    @b_2("productId")
    public final String productId;

    @b_2("destinationUser")
    public final String destinationUser;

    @b_2("broadcast")
    public final String broadcastId;

    /**
     * Not final, so it stays null when the constructor gets no customization text.
     */
    @b_2("customization")
    @Nullable
    public TmgGiftCustomizationInfo customization = null;

    @b_2("destination")
    public final @Nullable String destination;

    public SendLiveGiftRequest(String productId, String destinationUser, String broadcastId, @Nullable String destination, @Nullable String customization) {
        this.productId = productId;
        this.destinationUser = destinationUser;
        this.broadcastId = broadcastId;
        this.destination = destination;
        // Null or empty customization text leaves the field null; only non-empty text is wrapped
        // in TmgGiftCustomizationInfo.
        if (!TextUtils.isEmpty(customization)) {
            this.customization = new TmgGiftCustomizationInfo(customization);
        }
    }

}
