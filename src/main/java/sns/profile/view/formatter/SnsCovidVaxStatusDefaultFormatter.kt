/*
 * Maps each vaccination status to a string resource and resolves it with the caller's Context, so
 * the text comes from that Context's resources.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.CovidVaccinationStatus

open class SnsCovidVaxStatusDefaultFormatter : SnsCovidVaxStatusFormatter {
    final override fun formatCovidVaxStatus(context: Context, status: CovidVaccinationStatus): String {
        // The when has no else branch, so adding a status value stops compilation here until it is
        // given a string.
        val stringRes = when (status) {
            CovidVaccinationStatus.FULLY_VACCINATED -> R.string.sns_profile_covid_fully_vaccinated
            CovidVaccinationStatus.PARTIALLY_VACCINATED -> R.string.sns_profile_covid_partially_vaccinated
            CovidVaccinationStatus.WAITING_FOR_VACCINATION -> R.string.sns_profile_covid_waiting_for_vaccination
            CovidVaccinationStatus.NOT_VACCINATED -> R.string.sns_profile_covid_not_vaccinated
        }

        return context.getString(stringRes)
    }
}
