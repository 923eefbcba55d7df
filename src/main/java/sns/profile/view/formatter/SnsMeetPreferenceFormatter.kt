/*
 * Declares how a MeetPreference value becomes display text for a given Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.MeetPreference

interface SnsMeetPreferenceFormatter {

    fun formatMeetPreference(context: Context, meetPreference: MeetPreference): String
}
