/*
 * Contract for producing display text for a CovidVaccinationStatus from a Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.CovidVaccinationStatus

interface SnsCovidVaxStatusFormatter {
    fun formatCovidVaxStatus(context: Context, status: CovidVaccinationStatus): String
}
