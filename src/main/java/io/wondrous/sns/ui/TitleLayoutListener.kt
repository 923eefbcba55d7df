package io.wondrous.sns.ui

import android.view.ViewTreeObserver
import androidx.annotation.StringRes

/**
 * Fits the fans' title once the view has its width: on the first global layout it stops
 * listening and hands the title to [GiftersTitleTextView.fitTitle].
 */
class TitleLayoutListener(
    private val view: GiftersTitleTextView,
    @StringRes private val titleRes: Int,
    private val name: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.fitTitle(titleRes, name)
    }
}
