/*
 * Contract for turning an Ethnicity value into display text via a Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.Ethnicity

interface SnsEthnicityFormatter {
    fun formatEthnicity(context: Context, ethnicity: Ethnicity): String
}
