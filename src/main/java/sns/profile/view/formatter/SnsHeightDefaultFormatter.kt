/*
 * Formats a stored height as feet and inches or as centimetres, depending on the unit system
 * UnitLocale reports for the current locale. The height goes through HeightUnit.MILLIMETERS
 * conversions before it is placed in a format string.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.profile.view.utils.UnitLocale
import io.wondrous.sns.util.HeightUnit

import kotlin.math.roundToInt

open class SnsHeightDefaultFormatter : SnsHeightFormatter {
    final override fun formatHeight(height: Int, context: Context): String {
        return when (UnitLocale.forCurrentLocale()) {
            UnitLocale.Imperial -> {
                // Rounding to whole inches happens before the split, so the remainder is an
                // integer in 0..11 for non-negative input; for example, 71 inches becomes 5 feet
                // and 11 inches.
                val inches = HeightUnit.MILLIMETERS.toInches(height).roundToInt()
                val feet = inches / 12
                val remainingInches = inches % 12

                context.getString(
                    R.string.sns_profile_height_imperial_display, feet, remainingInches
                )
            }
            UnitLocale.Metric -> {
                // The metric branch passes the toCentimeters result straight to the format string
                // without any rounding here.
                context.getString(
                    R.string.sns_profile_height_metric_display, HeightUnit.MILLIMETERS.toCentimeters(height)
                )
            }
        }
    }
}
