/*
 * Converts a religion value to tag text by delegating to the religion formatter held by the shared
 * converter, with its context.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.Religion

internal class ReligionMapper(private val converter: SnsProfileToTagConverter) : Function1<Religion, String> {
    override fun invoke(religion: Religion): String {
        return converter.formatters.religionFormatter.formatReligion(converter.context, religion)
    }
}
