package de.renmezo.eve_core.ui.util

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

fun LottieAnimationView.applyColorFilter(color: Int) {
    val filter = SimpleColorFilter(color)
    // "**" matches every layer, so the whole animation is tinted with the one color.
    val keyPath = KeyPath("**")
    val callback = LottieValueCallback<ColorFilter>(filter)
    addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
}
