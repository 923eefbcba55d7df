package io.wondrous.sns.api.tmg.chat.request;

import serialization.JsonField;

/**
 * Request body. Each field is serialized under its JsonField name and stored exactly as given,
 * nulls included.
 */
public class SendChatGiftRequest {

    @JsonField("productId")
    public final String productId;

    @JsonField("destinationUser")
    public final String destinationUser;

    @JsonField("source")
    public final String source;

    public SendChatGiftRequest(String productId, String destinationUser, String source) {
        this.productId = productId;
        this.destinationUser = destinationUser;
        this.source = source;
    }
}
