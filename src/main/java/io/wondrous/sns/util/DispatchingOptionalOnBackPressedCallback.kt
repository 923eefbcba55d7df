package io.wondrous.sns.util

import androidx.activity.OnBackPressedDispatcherOwner

/**
 * Implementation of [OptionalOnBackPressedCallback] that uses its dispatcherOwner's onBackPressedDispatcher.
 */
abstract class DispatchingOptionalOnBackPressedCallback(
    dispatcherOwner: OnBackPressedDispatcherOwner,
    enabled: Boolean = true
) : OptionalOnBackPressedCallback(enabled, {
    // Default onBack behavior for this dispatcher is to delegate to the dispatcher that owns this
    // dispatcher, e.g. the Activity onBackPressedDispatcher.
    dispatcherOwner.onBackPressedDispatcher.onBackPressed()
})
