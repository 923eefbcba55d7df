/*
 * Maps a meet preference to its display text through the converter's meet preference formatter,
 * which also gets the converter's Android context.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.MeetPreference

internal class CovidPreferenceMapper(private val converter: SnsProfileToTagConverter) : (MeetPreference) -> String {
    override fun invoke(meetPreference: MeetPreference): String = converter.formatters.meetPreferenceFormatter.formatMeetPreference(converter.context, meetPreference)
}
