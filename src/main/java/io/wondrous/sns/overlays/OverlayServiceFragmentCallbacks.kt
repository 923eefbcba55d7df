/*
 * Attaches the overlay when the first matching fragment starts. It detaches the overlay once no
 * tracked fragment is still started. The set of started matching fragments serves as the count.
 */
package io.wondrous.sns.overlays

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Perform service attach/detach as matching [Fragment]s come and go.
 */
class OverlayServiceFragmentCallbacks(
    private val service: OverlayService
) : FragmentManager.FragmentLifecycleCallbacks() {

    private val visibleFragments = mutableSetOf<Fragment>()

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (service.getConfig().matchesFragment(f)) {
            if (visibleFragments.isEmpty()) {
                service.attachOverlay(f.requireActivity())
            }
            visibleFragments.add(f)
        }
    }

    /**
     * Every stopped fragment runs this check. So a non-matching fragment that stops while the set
     * is empty also calls detach.
     */
    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        visibleFragments.remove(f)
        if (visibleFragments.isEmpty()) {
            service.detachOverlay(f.requireActivity())
        }
    }
}
