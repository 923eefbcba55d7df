/*
 * Base for edit-flow page fragments. On attach it looks up a ProfiledEditPageCallback provider
 * among its callbacks and keeps that callback until detach. It gives subclasses a
 * ProfileEditPageView by default, a helper to configure it, and Rx observers tied either to the
 * view lifecycle or to a lazily built skippable lifecycle. Both observer kinds need the view to
 * exist.
 */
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

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import io.reactivex.Observable
import io.wondrous.sns.androidx.lifecycle.SkippableStartStateLifecycle
import io.wondrous.sns.theme.material.SnsMaterialFragment

import sns.profile.edit.page.ProfiledEditPageCallback
import sns.profile.edit.page.view.ProfileEditPageView

abstract class ProfileModuleFragment : SnsMaterialFragment() {

    private var pageCallbackRef: ProfiledEditPageCallback? = null

    /**
     * Throws IllegalArgumentException outside the attach-to-detach window, when the reference is
     * null.
     */
    fun requirePageCallback() = requireNotNull(pageCallbackRef) { "ProfiledEditPageCallback is null" }

    abstract val pageType: String?

    val pageCallback: ProfiledEditPageCallback get() = requirePageCallback()

    private var skippableOwner: LifecycleOwner? = null

    @StringRes
    open fun getButtonLabelRes(pageType: String?) = if (pageType == "edit_profile") {
        R.string.sns_save
    } else R.string.sns_confirm

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // The non-null assertion makes attach crash if no provider callback is found.
        val provider = DialogUtils.findCallback(this, ProfiledEditPageCallback.Provider::class.java)!!
        pageCallbackRef = provider.getPageCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Subclasses that inflate their own layout can no longer use bindView, which casts the
        // view to this type.
        return ProfileEditPageView(requireContext())
    }

    override fun onDestroyView() {
        // Cleared so a recreated view gets a new owner built on its own view lifecycle.
        skippableOwner = null
        super.onDestroyView()
    }

    final override fun onDetach() {
        pageCallbackRef = null
        super.onDetach()
    }

    fun bindView(block: (ProfileEditPageView.() -> Unit)) {
        // Throws if there is no view yet or if it is not a ProfileEditPageView.
        requireView().let { it as ProfileEditPageView }.run(block)
    }

    /**
     * The JVM names keep these wrappers apart from the extension functions with the same Kotlin
     * names.
     */
    @JvmName("observeViewOf")
    fun <T : Any> observeView(source: Observable<T>, block: (T) -> Unit) = source.observeView(block)

    @JvmName("observeWithLifecycleOf")
    fun <T : Any> observeWithLifecycle(source: Observable<T>, block: (T) -> Unit) = source.observeWithLifecycle(block)

    fun <T : Any> Observable<T>.observeView(block: (T) -> Unit) {
        this.observe(viewLifecycleOwner) { block(it) }
    }

    fun <T : Any> Observable<T>.observeWithLifecycle(
        block: (T) -> Unit,
    ) {
        // Builds the owner once per view. It wraps viewLifecycleOwner in
        // SkippableStartStateLifecycle with true as its flag, and later calls in the same view
        // reuse it.
        skippableOwner ?: run {
            val skippable = SkippableStartStateLifecycle(viewLifecycleOwner, true)
            skippableOwner = object : LifecycleOwner { override val lifecycle: Lifecycle = skippable }
        }
        this.observe(skippableOwner!!, block)
    }
}
