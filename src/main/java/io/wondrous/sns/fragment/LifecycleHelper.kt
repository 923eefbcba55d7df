package io.wondrous.sns.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.androidx.lifecycle.SkippableStartStateLifecycle

/**
 * The owner [SnsFragment.getLifecycleHelper] hands out for one view of [fragment]: it follows the
 * view's lifecycle but skips the started state until the view is resumed, so observers act only
 * while the fragment is in front.
 */
class LifecycleHelper(fragment: Fragment) : LifecycleOwner {
    override val lifecycle: Lifecycle = SkippableStartStateLifecycle(fragment.viewLifecycleOwner, true)
}
