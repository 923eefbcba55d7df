/*
 * The final page of the edit flow. It shows a static success layout, and while visible on resume
 * it makes the loading view invisible, hides the next button and reports completion through the
 * page callback. It then schedules the host activity to finish after 1.5 seconds. The pending
 * finish is cleared when the view is destroyed.
 */
package sns.profile.edit.page.module

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.SnsTheme

internal class ProfileEditSuccessModuleFragment(
    private val snsTheme: SnsTheme,
) : ProfileModuleFragment() {

    /**
     * Queues only the delayed finish; onDestroyView clears it.
     */
    private val handler: Handler = Handler()

    override val pageType: String? get() = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.sns_profile_edit_success_fragment, container, false)
    }

    override fun onDestroyView() {
        // Drops the pending finish so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Skips all of this when the fragment is not visible, so onDone and the finish are not
        // triggered.
        if (isVisible) {
            requirePageCallback().let { cb ->
                cb.navView.run {
                    nextButton.isVisible = true
                    loadingView.isVisible = false
                }
                cb.navView.nextButton.isVisible = false
                cb.onDone()
            }
            // Finishes after 1500 ms. The safe call does nothing if the fragment has no activity
            // by then.
            handler.postDelayed({ activity?.finish() }, 1500)
        }
    }

    override fun getSnsTheme(): SnsTheme = snsTheme

    companion object
}
