package de.renmezo.eve_core.voting.ui

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmapOrNull
import j6.g_2
import t5.r

/**
 * Listener that converts a loaded image into a bitmap for further processing.
 */
internal class CandidateResultImageListener(private val screen: CandidateResultScreen) : g_2<Drawable> {

    /**
     * Only a drawable that converts to a bitmap is passed on. Otherwise nothing happens.
     */
    override fun c(resource: Drawable) {
        val bitmap = resource.toBitmapOrNull()

        if (bitmap != null) {
            b2.b_2.b_3(bitmap).a { }
        }
    }

    override fun k(rt: r): Boolean {
        return true
    }

}
