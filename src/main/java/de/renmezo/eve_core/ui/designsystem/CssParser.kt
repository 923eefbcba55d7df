/*
 * Turns CSS-style color strings into Android color ints and splits gradient stops of the form
 * "<color> <position>%" into a color and an integer percent. parseGradientColorToken passes rgba
 * colors on to parseColor and returns null for token shapes it does not accept. The object keeps
 * no state.
 */
package de.renmezo.eve_core.ui.designsystem

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextUtils

internal object CssParser {
    fun createLinearGradient(width: Float, height: Float): LinearGradient {
        // The gradient runs diagonally from the origin to (width, height) with both stops
        // transparent, and CLAMP repeats the end colors past that box.
        return LinearGradient(0f, 0f, width, height, intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)
    }

    // Parses a token of the form "<color> <position>%", e.g. "#ff0000 50%"
    fun parseGradientColorToken(gradientColorToken: String): GradientColorToken? {
        // Splits on a single space, so "#fff  50%" with two spaces yields three items and returns
        // null.
        val items = gradientColorToken.split(" ")
        if (items.size != 2) {
            return null
        }

        val colorString = items[0]
        val color = when {
            colorString.startsWith("#") && colorString.length == 7 -> Color.parseColor(colorString)
            // Short hex is widened by doubling each digit, so "#1a3" becomes "#11aa33".
            // Eight-digit hex such as "#AARRGGBB" matches no branch and returns null.
            colorString.startsWith("#") && colorString.length == 4 -> Color.parseColor("#" + colorString.drop(1).map { "$it" + "$it" }.joinToString(""))
            colorString.startsWith("rgba(") && colorString.endsWith(")") -> parseColor(colorString)
            else -> null
        }

        color?.let { intColor ->
            val positionString = items[1]
            val position = when {
                // Only a whole-number percent passes: "50%" gives 50, while "50.5%" and "50px"
                // give null.
                positionString.endsWith("%") && TextUtils.isDigitsOnly(positionString.dropLast(1)) -> positionString.dropLast(1).toInt()
                else -> null
            }

            position?.let { pos ->
                return GradientColorToken(intColor, pos)
            }
        }

        return null
    }

    // Accepts "rgba(r, g, b, a)", "transparent" or any format Color.parseColor understands
    fun parseColor(colorString: String): Int {
        return if (colorString.startsWith("rgba(") && colorString.endsWith(")")) {
            // Strips "rgba(", ")" and all spaces, so "rgba(10, 20, 30, 0.5)" becomes four parts;
            // any other count gives opaque black.
            val rgba = colorString.drop(5).dropLast(1).replace(" ", "").split(",")
            if (rgba.size != 4) {
                Color.BLACK
            } else {
                // Alpha is a 0–1 fraction scaled to 0–255 and truncated, so 0.5 gives 127; the r,
                // g and b parts must be integers.
                Color.argb((rgba[3].toFloat() * 255).toInt(), rgba[0].toInt(), rgba[1].toInt(), rgba[2].toInt())
            }
        } else if (colorString == "transparent") {
            Color.TRANSPARENT
        } else {
            // Any other string goes to Color.parseColor, which throws IllegalArgumentException on
            // formats it does not know.
            Color.parseColor(colorString)
        }
    }

    data class GradientColorToken(
            val color: Int,
            val position: Int
    )
}
