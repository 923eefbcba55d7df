package io.wondrous.sns.ui.views.lottie

import android.graphics.Typeface
import f4.a_2

/**
 * Font delegate that always supplies [Typeface.DEFAULT].
 */
class NoopFontAssetDelegate : a_2() {
    /**
     * The requested font is ignored, so every lookup gets the same typeface.
     */
    override fun a(): Typeface = Typeface.DEFAULT
}
