package io.wondrous.sns.api.tmg.videocall.request;

import ge.b_2;

public class SendVideoCallGiftRequest {

    @b_2("productId")
    public final String productId;

    @b_2("destinationUser")
    public final String destinationUser;

    @b_2("destinationKey")
    public final String destinationKey;

    /**
     * Unlike the live-gift request, there is no broadcast id or customization here; the gift is
     * addressed by destinationKey.
     */
    public SendVideoCallGiftRequest(String productId, String destinationUser, String destinationKey) {
        this.productId = productId;
        this.destinationUser = destinationUser;
        this.destinationKey = destinationKey;
    }
}
