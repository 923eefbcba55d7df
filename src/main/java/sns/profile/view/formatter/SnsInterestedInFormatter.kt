/*
 * Declares how an InterestedIn value becomes display text for a given Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.InterestedIn

interface SnsInterestedInFormatter {

    fun formatInterestedIn(context: Context, interestedIn: InterestedIn): String
}
