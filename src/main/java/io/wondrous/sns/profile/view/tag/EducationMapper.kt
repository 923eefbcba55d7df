/*
 * Converts an education value to tag text by delegating to the education formatter held by the
 * shared converter, with its context.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.Education

internal class EducationMapper(private val converter: SnsProfileToTagConverter) : Function1<Education, String> {
    override fun invoke(education: Education): String {
        return converter.formatters.educationFormatter.formatEducation(converter.context, education)
    }
}
