/*
 * Contract for turning an Orientation into display text, with Context supplying resources.
 */
package sns.profile.view.formatter

import android.content.Context
import io.wondrous.sns.data.model.Orientation

interface SnsOrientationFormatter {
    fun formatOrientation(context: Context, orientation: Orientation): String
}
