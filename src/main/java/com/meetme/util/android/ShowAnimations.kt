package com.meetme.util.android

import android.view.View

/**
 * Shows [views] at once and fades them in, or fades them out and then takes them away (GONE).
 */
fun showAndStartAnimation(show: Boolean, vararg views: View) {
    views.forEach { view ->
        view.animate().cancel()
        if (show) {
            view.visibility = View.VISIBLE
            view.animate().alpha(1f)
        } else {
            view.animate().alpha(0f).withEndAction { view.visibility = View.GONE }
        }
    }
}
