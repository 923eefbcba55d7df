package io.wondrous.sns.ui.livetab

import java.util.concurrent.atomic.AtomicBoolean

class LiveTabPlayAnimationBadgeState {
    /**
     * Starts false; atomic so readers and writers on different threads see one consistent value.
     */
    val hasPlayed: AtomicBoolean = AtomicBoolean(false)
}
