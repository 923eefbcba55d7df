/*
 * Maps a vaccination status to tag text by delegating to the converter's vaccination status
 * formatter, passing the converter's context along with it.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.CovidVaccinationStatus

internal class CovidVaccinationStatusMapper(private val converter: SnsProfileToTagConverter) :
    (CovidVaccinationStatus) -> String {
    override fun invoke(status: CovidVaccinationStatus): String = converter.formatters.covidVaxStatusFormatter.formatCovidVaxStatus(converter.context, status)
}
