package io.wondrous.sns.androidx.lifecycle

import androidx.lifecycle.LifecycleOwner

/**
 * A lifecycle owner (a fragment) whose work also stops while it is hidden from the user by its
 * user-visible hint, as tracked by a [FragmentLifecycleObserver].
 */
interface LifecycleAware : LifecycleOwner
