/*
 * Turns an interested-in value into tag text by handing it and the converter's Android context to
 * the shared interested-in formatter.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.InterestedIn

internal class InterestedInMapper(private val converter: SnsProfileToTagConverter) : Function1<InterestedIn, String> {
    override fun invoke(interestedIn: InterestedIn): String {
        return converter.formatters.interestedInFormatter.formatInterestedIn(converter.context, interestedIn)
    }
}
