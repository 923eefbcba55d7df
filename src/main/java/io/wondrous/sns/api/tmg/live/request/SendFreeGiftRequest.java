/*
 * Request body for a free gift outcome: the constructor stores the enum's apiValue, so the JSON
 * key "status" carries FULFILLED or CANCELLED.
 */
package io.wondrous.sns.api.tmg.live.request;

import com.google.gson.annotations.SerializedName;

public class SendFreeGiftRequest {

    @SerializedName("status")
    public final String status;

    public SendFreeGiftRequest(final FreeGiftStatus status) {
        this.status = status.apiValue;
    }

    public enum FreeGiftStatus {
        FULFILLED("FULFILLED"),
        CANCELLED("CANCELLED");

        public final String apiValue;

        FreeGiftStatus(final String apiValue) {
            this.apiValue = apiValue;
        }

    }
}
