/*
 * Immutable Gson body for a video call gift: the product, the recipient user and a destination
 * key, serialized under the same names. The constructor does no validation.
 */
package io.wondrous.sns.api.tmg.videocall.request;

import com.google.gson.annotations.SerializedName;

public class SendVideoCallGiftRequest {

    @SerializedName("productId")
    public final String productId;

    @SerializedName("destinationUser")
    public final String destinationUser;

    @SerializedName("destinationKey")
    public final String destinationKey;

    public SendVideoCallGiftRequest(String productId, String destinationUser, String destinationKey) {
        this.productId = productId;
        this.destinationUser = destinationUser;
        this.destinationKey = destinationKey;
    }
}
