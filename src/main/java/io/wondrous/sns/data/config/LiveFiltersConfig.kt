/*
 * Immutable live filter choices: lists of available gender, orientation and ethnicity filters,
 * with defaults for gender and orientation only.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.model.Ethnicity

data class LiveFiltersConfig(
    val nearMyAgeEnabled: Boolean,
    val availableGenderFilters: List<String>,
    val defaultGenderFilter: String,
    val availableOrientationFilters: List<String>,
    val defaultOrientationFilter: String,
    val availableEthnicityFilters: List<Ethnicity>
)
