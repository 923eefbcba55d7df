package io.wondrous.sns.api.tmg.shoutouts.request;

import androidx.annotation.NonNull;

import ge.b_2;

/**
 * Request body for sending a shoutout message.
 */
public class SendShoutoutRequest {

    @b_2("message")
    public final String message;

    @b_2("broadcastId")
    public final String broadcastId;

    @b_2("productId")
    public final String productId;


    /**
     * All three arguments are marked non-null, but they are stored without any check.
     */
    public SendShoutoutRequest(@NonNull String message, @NonNull String broadcastId, @NonNull String productId) {
        this.message = message;
        this.broadcastId = broadcastId;
        this.productId = productId;
    }
}
