package sns.profile.edit.page

import android.view.View
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import io.reactivex.Observable

import sns.profile.edit.page.view.ProfileEditNavView

interface ProfiledEditPageCallback {

    interface Provider {
        fun getPageCallback(): ProfiledEditPageCallback
    }

    val navView: ProfileEditNavView
    /**
     * Emits Unit, so subscribers learn only that a close happened, not why.
     */
    val closeEvents: Observable<Unit>

    fun setNavVisible(visible: Boolean)

    fun dismiss()
    fun onDone()
    fun onBackPressed()

    /** A module page became the shown one. */
    fun onModuleResumed(module: Fragment)

    /** The module's value changed, so it can be confirmed. */
    fun onValueChanged()

    fun setToolbarColor(@ColorInt color: Int)

    /** Shows or hides the space above the navigation bar. */
    fun setSpaceVisible(visible: Boolean)

    /** Shows the soft keyboard for [view] once it can take focus. */
    fun showKeyboardWhenReady(view: View)

}
