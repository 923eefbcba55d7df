/*
 * Base for promotion realtime messages, supplying the default channel name "promotions".
 */
package io.wondrous.sns.data.model.promotion

import io.wondrous.sns.data.realtime.RealtimeMessage

interface PromotionsRealtimeMessage : RealtimeMessage {

    override val channelName: String
        get() = "promotions"
}
