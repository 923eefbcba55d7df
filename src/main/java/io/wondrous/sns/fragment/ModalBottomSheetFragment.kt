/*
 * Bottom sheet base for modals. It attaches a show listener to its dialog. On every resume it sets
 * its root view's height to a fraction of the screen height, and the subclass chooses that
 * fraction.
 */
package io.wondrous.sns.fragment

import android.app.Dialog
import android.os.Bundle
import com.meetme.util.android.DimensionUtils

/**
 * Base bottom sheet fragment used for Sns modals.
 */
abstract class ModalBottomSheetFragment<T : ModalBottomSheetFragment<T>> : SnsBottomSheetDialogDaggerFragment<T>() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also {
            it.setOnShowListener(ModalOnShowListener(this))
        }

    final override fun onResume() {
        super.onResume()
        view?.layoutParams?.let {
            // Example: on a 2000 px screen with fraction 0.45f the height becomes 900, and toInt
            // drops any fraction of a pixel.
            it.height = ((DimensionUtils.getScreenHeight() * getHeightFraction()).toInt())
        }
    }

    abstract fun getHeightFraction(): Float
}
