/*
 * Gson request body naming the product to gift, the receiving user and a source value, under the
 * JSON keys shown.
 */
package io.wondrous.sns.api.tmg.chat.request;

import com.google.gson.annotations.SerializedName;

public class SendChatGiftRequest {

    @SerializedName("productId")
    public final String productId;

    @SerializedName("destinationUser")
    public final String destinationUser;

    @SerializedName("source")
    public final String source;

    public SendChatGiftRequest(String productId, String destinationUser, String source) {
        this.productId = productId;
        this.destinationUser = destinationUser;
        this.source = source;
    }
}
