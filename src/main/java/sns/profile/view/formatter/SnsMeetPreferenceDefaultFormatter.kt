/*
 * Resolves a MeetPreference value to display text: a when picks a string resource id and the given
 * Context looks it up.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.MeetPreference

class SnsMeetPreferenceDefaultFormatter : SnsMeetPreferenceFormatter {

    override fun formatMeetPreference(context: Context, meetPreference: MeetPreference): String {
        // Resource names here do not repeat the constant names, for example SOCIAL_DISTANCING maps
        // to sns_profile_meet_outdoors, so check this table rather than guessing the pairing from
        // names.
        val stringRes = when (meetPreference) {
            MeetPreference.VIRTUAL_DATE -> R.string.sns_profile_meet_virtual
            MeetPreference.SOCIAL_DISTANCING -> R.string.sns_profile_meet_outdoors
            MeetPreference.MEET_IN_PERSON -> R.string.sns_profile_meet_indoors_mask
            MeetPreference.OPEN_TO_DISCUSSION -> R.string.sns_profile_meet_open_to_discussion
            MeetPreference.NOT_CONCERNED -> R.string.sns_profile_meet_not_concerned
        }
        return context.getString(stringRes)
    }
}
