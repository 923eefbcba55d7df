/*
 * Base class for the profile edit rows: each subclass supplies one field's label, icon and value,
 * plus the page to open. The root view is set up once through bindItemView and then rebound
 * through bindProfile on every profile update from the parent fragment's view model. A debounced
 * tap calls setupModuleFromArgs, and subclasses answer it through showEditPage.
 */
package sns.profile.edit.modules

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.material.SnsMaterialFragment
import sns.profile.edit.config.ProfileEditModuleConfig
import sns.profile.edit.main.SnsProfileEditViewModel
import sns.profile.edit.page.ProfileEditPageArgs
import sns.profile.edit.page.SnsProfileEditPagerBottomSheetFragment
import sns.profile.edit.page.adapter.ProfileEditPageItem
import sns.profile.edit.view.SnsProfileEditGenericItemView

/**
 * Represents the completion of a [SnsProfileEditGenericItemView] based on the [Profile] data.
 */
abstract class SnsProfileEditGenericFragment : SnsMaterialFragment() {

    companion object {
        const val defaultValue = 0
    }

    abstract fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile)

    abstract fun setupModuleFromArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_profile_edit_generic_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be a SnsProfileEditGenericItemView, because any other root type
        // makes this cast throw.
        val itemView = view as SnsProfileEditGenericItemView
        bindItemView(itemView)
        // Scoping the view model to requireParentFragment gives every sibling row the same
        // instance. It throws if this fragment has no parent fragment.
        val viewModel = ViewModelProvider(requireParentFragment()).get(SnsProfileEditViewModel::class.java)
        LiveDataUtils.observeObservable(viewModel.profile, viewLifecycleOwner) { profile ->
            bindProfile(itemView, profile)
        }
        itemView.setOnClickListener(DebouncingClickListener {
            setupModuleFromArgs()
        })
    }

    open fun bindItemView(view: SnsProfileEditGenericItemView) {}

    fun bindValue(view: SnsProfileEditGenericItemView, value: CharSequence?) {
        view.valueView.let {
            it.text = if (value.isNullOrEmpty()) getString(R.string.sns_profile_edit_value_empty) else value
            // Start-align only when the laid-out text differs from the full text
            it.gravity = if (it.layout.let { layout -> layout == null || layout.text.toString() == it.text.toString() }) {
                Gravity.END
            } else {
                Gravity.START
            }
        }

        // The icon is activated only for a non-empty value, so an empty field shows its icon in
        // the inactive state.
        view.iconView.isActivated = !value.isNullOrEmpty()
    }

    /**
     * Opens a bottom sheet in the child fragment manager that holds exactly one page built from
     * config. The tag gives each field's sheet its own name.
     */
    fun showEditPage(config: ProfileEditModuleConfig, tag: String) {
        SnsProfileEditPagerBottomSheetFragment.newInstance(requireContext(), childFragmentManager, ProfileEditPageArgs(
            "edit_profile",
            listOf(
                ProfileEditPageItem(config)
            )
        )).show(childFragmentManager, tag)
    }

    /**
     * Drops any click that comes within 200 ms of the last accepted one. lastClickTime lives in
     * the companion object and is shared by every listener, so a tap on one row also blocks taps
     * on the other rows.
     */
    class DebouncingClickListener(private val listener: View.OnClickListener) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            //Debounce touches - time between touch events should exceed 200ms
            val clickThreshold = 200
            // Example: after a click is accepted at 1000, a click at 1150 gives 150 and is
            // dropped, while one at 1250 gives 250 and passes. A gap of exactly 200 is dropped
            // too.
            if (currentClickTime - lastClickTime > clickThreshold) {
                lastClickTime = currentClickTime

                listener.onClick(v)
            }
        }

        companion object {
            private var lastClickTime: Long = 0
        }
    }
}
