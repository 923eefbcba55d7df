/*
 * Turns a body type into tag text by delegating to the converter's body type formatter, which also
 * receives the gender fixed at construction.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.Gender

internal class BodyTypeMapper(
    private val converter: SnsProfileToTagConverter,
    private val gender: Gender
) : Function1<BodyType, String> {
    override fun invoke(bodyType: BodyType): String {
        return converter.formatters.bodyTypeFormatter.formatBodyType(converter.context, bodyType, gender)
    }
}
