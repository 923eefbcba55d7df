/*
 * Holds a single injected atomic flag, starting false, for whether the animation has played.
 */
package io.wondrous.sns.ui.livetab

import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LiveTabPlayAnimationBadgeState @Inject constructor() {
    val hasPlayed: AtomicBoolean = AtomicBoolean(false)
}
