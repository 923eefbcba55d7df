/*
 * Event with no fields for a calendar tap in scheduled shows, identified only by its schema.
 */
package io.wondrous.sns.data.events.model

class SnsScheduledShowsCalendarClicked : TmgEventBody(scheduledShowsCalendarClickedSchema) {

    companion object {
        @JvmField
        val scheduledShowsCalendarClickedSchema = TmgEventSchema("s_mobile_show_calendar_tapped", 1)
    }
}
