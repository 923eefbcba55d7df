/*
 * Holds a snackbar message with a fixed 5-second duration and an optional listener.
 */
package io.wondrous.sns.ui.snackbar

import java.util.concurrent.TimeUnit

class SnsSnackbarBuilder constructor(val message: String) {
    val durationMillis: Long = TimeUnit.SECONDS.toMillis(5)
    var listener: SnsSnackbarListener? = null
}
