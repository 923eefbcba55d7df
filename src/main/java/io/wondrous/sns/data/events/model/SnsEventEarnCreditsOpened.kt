/*
 * Body without fields; only its schema name and version identify the event.
 */
package io.wondrous.sns.data.events.model

class SnsEventEarnCreditsOpened : TmgEventBody(schema) {
    companion object {
        @Deprecated("")
        val schema = TmgEventSchema("s_mobile_tmglive_ui_earn_credits_clicked", 1)
    }
}
