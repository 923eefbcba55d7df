/*
 * Turns a looking-for value into tag text by handing it and the converter's Android context to the
 * shared looking-for formatter.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.LookingFor

internal class LookingForMapper(private val converter: SnsProfileToTagConverter) : Function1<LookingFor, String> {
    override fun invoke(lookingFor: LookingFor): String {
        return converter.formatters.lookingForFormatter.formatLookingFor(converter.context, lookingFor)
    }
}
