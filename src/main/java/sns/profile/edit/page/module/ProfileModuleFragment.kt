package sns.profile.edit.page.module

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.meetme.util.android.DialogUtils
import com.meetme.util.androidx.lifecycle.observe

import de.renmezo.calrivex.R

import du.SkippableOwner

import io.reactivex.Observable
import io.wondrous.sns.androidx.lifecycle.SkippableStartStateLifecycle
import io.wondrous.sns.theme.material.SnsMaterialFragment

import sns.profile.edit.page.ProfiledEditPageCallback
import sns.profile.edit.page.view.ProfileEditPageView

internal abstract class ProfileModuleFragment : SnsMaterialFragment() {

    private var pageCallback: ProfiledEditPageCallback? = null

    /**
     * Throws IllegalArgumentException before onAttach and after onDetach, when the callback is
     * unset.
     */
    fun requirePageCallback() = requireNotNull(pageCallback) { "ProfiledEditPageCallback is null" }

    abstract val pageType: String?

    private var skippableOwner: SkippableOwner? = null

    @StringRes
    open fun getButtonLabelRes(pageType: String?) = if (pageType == "edit_profile") {
        R.string.sns_save
    } else R.string.sns_confirm

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attach fails with a NullPointerException if no enclosing component provides the page
        // callback.
        val provider = DialogUtils.findCallback(this, ProfiledEditPageCallback.Provider::class.java)!!
        pageCallback = provider.pageCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ProfileEditPageView(requireContext())
    }

    override fun onDestroyView() {
        skippableOwner = null
        super.onDestroyView()
    }

    final override fun onDetach() {
        pageCallback = null
        super.onDetach()
    }

    fun bindView(block: (ProfileEditPageView.() -> Unit)) {
        // Works only while onCreateView returns a ProfileEditPageView; a subclass inflating its
        // own layout gets a ClassCastException here.
        requireView().let { it as ProfileEditPageView }.run(block)
    }

    fun <T : Any> Observable<T>.observeView(block: (T) -> Unit) {
        this.observe(viewLifecycleOwner) { block(it) }
    }

    fun <T : Any> Observable<T>.observeWithLifecycle(
        block: (T) -> Unit,
    ) {
        // Created once per view and cleared in onDestroyView, so a recreated view gets a fresh
        // owner bound to its new view lifecycle.
        skippableOwner ?: run {
            skippableOwner = SkippableOwner(SkippableStartStateLifecycle(viewLifecycleOwner, true))
        }
        this.observe(skippableOwner!!, block)
    }
}
