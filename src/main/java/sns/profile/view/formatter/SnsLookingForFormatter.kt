/*
 * Declares how a LookingFor value becomes display text for a given Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.LookingFor

interface SnsLookingForFormatter {

    fun formatLookingFor(context: Context, lookingFor: LookingFor): String
}
