/*
 * Contract for turning a Smoker value into display text using Context resources.
 */
package sns.profile.view.formatter

import android.content.Context
import io.wondrous.sns.data.model.Smoker

interface SnsSmokerFormatter {
    fun formatSmoker(context: Context, smoker: Smoker): String
}
