/*
 * Converts an ethnicity value to tag text by delegating to the ethnicity formatter held by the
 * shared converter, with its context.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.Ethnicity

internal class EthnicityMapper(private val converter: SnsProfileToTagConverter) : Function1<Ethnicity, String> {
    override fun invoke(ethnicity: Ethnicity): String {
        return converter.formatters.ethnicityFormatter.formatEthnicity(converter.context, ethnicity)
    }
}
