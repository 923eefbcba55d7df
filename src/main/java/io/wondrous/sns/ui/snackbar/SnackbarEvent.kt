package io.wondrous.sns.ui.snackbar

/**
 * What ended a [SnsSnackbar]: one of its buttons, or its timeout.
 */
enum class SnackbarEvent {
    NEGATIVE_BUTTON_PRESSED,
    POSTIVE_BUTTON_PRESSED,
    DISMISSED
}
