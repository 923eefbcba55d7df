package io.wondrous.sns.util

/**
 * Lets a screen decide whether it consumes a back press.
 */
interface OnBackPressedListener {
    /**
     * @return true if the back press is handled, false to let it propagate
     */
    fun handlesBackPress(): Boolean
}
