package de.renmezo.eve_core.ui.util

import android.content.Context

import android.content.res.Resources
import android.graphics.ColorFilter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

/**
 * Uses the system display density and truncates; e.g. 10 dp at density 2.625 gives 26 px.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * dp to px with the density of the given context, truncated.
 */
fun Int.dimensionToPx(context: Context): Int = (this * context.resources.displayMetrics.density).toInt()

@JvmName("dimensionToPxOf")
fun dimensionToPx(dp: Int, context: Context): Int = dp.dimensionToPx(context)

/** dp to px as a float (radii, stroke widths), not rounded. */
fun dpToPx(dp: Int, context: Context): Float = dp.toPixels(context)

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.dpToPx()

fun Int.dpToPx(context: Context): Int = dimensionToPx(context)

fun Int.dimenToPx(context: Context): Int = dimensionToPx(context)

fun Int.dp(context: Context): Int = dimensionToPx(context)

fun Int.toPixelSize(context: Context): Int = dimensionToPx(context)

/** dp to px as a float, not rounded (radii). */
fun Int.toPixels(context: Context): Float = this * context.resources.displayMetrics.density

fun LottieAnimationView.applyColorFilter(color: Int) {
    val filter = SimpleColorFilter(color)
    // "**" matches every layer, so the whole animation is tinted with the one color.
    val keyPath = KeyPath("**")
    val callback = LottieValueCallback<ColorFilter>(filter)
    addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
}
