package io.wondrous.sns.data.model

/**
 * A profile's COVID-19 vaccination status.
 */
enum class CovidVaccinationStatus {
    FULLY_VACCINATED,
    PARTIALLY_VACCINATED,
    WAITING_FOR_VACCINATION,
    NOT_VACCINATED
}
