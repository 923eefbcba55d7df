package io.wondrous.sns.ui.snackbar

/**
 * onEvent fires before the snackbar is dismissed and removed.
 */
interface SnsSnackbarListener {
    /**
     * Called when the snackbar is displayed
     */
    fun onShown()

    /**
     * Called when the snackbar has exited and any user action
     */
    fun onEvent(event: SnackbarEvent)
}
