/*
 * Declares how an Interest value becomes display text for a given Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.Interest

interface SnsInterestFormatter {

    fun formatInterest(context: Context, interest: Interest): String
}
