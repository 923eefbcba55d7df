package sns.profile.edit.page

import io.reactivex.t

import sns.profile.edit.page.view.ProfileEditNavView

interface ProfiledEditPageCallback {

    interface Provider {
        fun getPageCallback(): ProfiledEditPageCallback
    }

    val navView: ProfileEditNavView
    /**
     * Emits Unit, so subscribers learn only that a close happened, not why.
     */
    val closeEvents: t<Unit>

    fun setNavVisible(visible: Boolean)

    fun dismiss()
    fun onDone()
    fun onBackPressed()

}
