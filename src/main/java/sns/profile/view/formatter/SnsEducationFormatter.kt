/*
 * Contract for turning an Education value into display text via a Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.Education

interface SnsEducationFormatter {
    fun formatEducation(context: Context, education: Education): String
}
