/*
 * Request body for sending a gift in a broadcast. Gson writes its fields under the keys productId,
 * destinationUser, broadcast, destination and customization.
 */
package io.wondrous.sns.api.tmg.live.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.wondrous.sns.api.tmg.gift.customizable.TmgGiftCustomizationInfo;

public class SendLiveGiftRequest {

    @SerializedName("productId")
    public final String productId;

    @SerializedName("destinationUser")
    public final String destinationUser;

    @SerializedName("broadcast")
    public final String broadcastId;

    @SerializedName("customization")
    @Nullable
    public TmgGiftCustomizationInfo customization = null;

    @SerializedName("destination")
    public final @Nullable String destination;

    public SendLiveGiftRequest(String productId, String destinationUser, String broadcastId, @Nullable String destination, @Nullable String customization) {
        this.productId = productId;
        this.destinationUser = destinationUser;
        this.broadcastId = broadcastId;
        this.destination = destination;
        // Both a null and an empty customization string leave customization null. Any other string
        // is wrapped in a TmgGiftCustomizationInfo.
        if (!TextUtils.isEmpty(customization)) {
            this.customization = new TmgGiftCustomizationInfo(customization);
        }
    }

}
