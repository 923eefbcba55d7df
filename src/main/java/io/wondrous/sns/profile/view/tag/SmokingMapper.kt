/*
 * Converts a smoker value to tag text by delegating to the smoker formatter held by the shared
 * converter, with its context.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.Smoker

internal class SmokingMapper(private val converter: SnsProfileToTagConverter) : Function1<Smoker, String> {
    override fun invoke(smoker: Smoker): String {
        return converter.formatters.smokerFormatter.formatSmoker(converter.context, smoker)
    }
}
