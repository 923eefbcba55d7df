package io.wondrous.sns

import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The live section's one-shot flags: whether a feed tab should load again when it resumes (asked
 * once by the tab that resumes first).
 */
@Singleton
class LiveFlags @Inject constructor() {

    private val refreshOnResume = AtomicBoolean(false)

    /** Asks the next resumed feed tab to load again. */
    fun requestRefreshOnResume() = refreshOnResume.set(true)

    /** Whether a refresh was asked since the last call; the request is used up. */
    fun shouldRefreshOnResume(): Boolean = refreshOnResume.getAndSet(false)
}
