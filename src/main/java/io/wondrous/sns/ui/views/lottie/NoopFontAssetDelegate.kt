package io.wondrous.sns.ui.views.lottie

import android.graphics.Typeface
import com.airbnb.lottie.FontAssetDelegate

/**
 * Font delegate that always supplies [Typeface.DEFAULT].
 */
class NoopFontAssetDelegate : FontAssetDelegate() {
    /**
     * The requested font is ignored, so every lookup gets the same typeface.
     */
    override fun fetchFont(fontFamily: String): Typeface = Typeface.DEFAULT
}
