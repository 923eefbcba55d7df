/*
 * Immutable Gson body with three strings sent under the keys message, broadcastId and productId.
 * The NonNull annotations are lint hints, not runtime checks.
 */
package io.wondrous.sns.api.tmg.shoutouts.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for sending a shoutout message.
 */
public class SendShoutoutRequest {

    @SerializedName("message")
    public final String message;

    @SerializedName("broadcastId")
    public final String broadcastId;

    @SerializedName("productId")
    public final String productId;


    public SendShoutoutRequest(@NonNull String message, @NonNull String broadcastId, @NonNull String productId) {
        this.message = message;
        this.broadcastId = broadcastId;
        this.productId = productId;
    }
}
