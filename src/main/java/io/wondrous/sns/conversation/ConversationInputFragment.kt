/*
 * Shared top-level Handler, bound to the looper of whichever thread first initializes it.
 */
package io.wondrous.sns.conversation

import android.os.Handler

val handler = Handler()
