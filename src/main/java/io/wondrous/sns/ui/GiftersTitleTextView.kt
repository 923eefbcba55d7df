/*
 * Formats a string resource around a name and shortens the name until the result fits the view's
 * width. setHeaderTitle waits for the next layout pass before fitting, because the width is only
 * known after layout. fitTitle measures the text and sets it right away.
 */
package io.wondrous.sns.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

class GiftersTitleTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setHeaderTitle(@StringRes titleRes: Int, titleText: String) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                fitTitle(titleRes, titleText)
                // Removing the listener inside its own callback makes the fit run only once per
                // setHeaderTitle call.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    // Shortens the name, with an ellipsis, until the formatted title fits the available width.
    fun fitTitle(@StringRes titleRes: Int, titleText: String) {
        val availableWidth = width - paddingLeft - paddingRight
        var nameLength = titleText.length
        val rect = Rect()
        var ellipse = ""
        var fullTitleText: String
        do {
            fullTitleText = resources.getString(titleRes, "${titleText.take(nameLength)}$ellipse")
            paint.getTextBounds(fullTitleText, 0, fullTitleText.length, rect)
            nameLength--
            val fits = rect.width() < availableWidth || nameLength <= 0
            if (!fits) {
                ellipse = "…"
            }
        } while (!fits)
        text = fullTitleText
    }
}
