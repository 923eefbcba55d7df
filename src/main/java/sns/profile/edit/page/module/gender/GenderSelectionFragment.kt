/*
 * A full-screen, title-less dialog that lists the genders passed in its arguments as a radio
 * group. It reports the picked gender through callback and then closes itself. The host sets
 * callback after creating the fragment, and must set it again whenever the view is recreated,
 * because onDestroyView clears it.
 */
package sns.profile.edit.page.module.gender

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment

import sns.profile.edit.page.view.ProfileEditRadioGroupView

internal class GenderSelectionFragment(
        private val theme: SnsTheme
) : SnsMaterialDialogFragment() {

    companion object {

        const val TAG = "GenderSelectionFragment"
    }

    override fun getSnsTheme(): SnsTheme = theme

    /**
     * Stays null until the host assigns it, and is reset to null in onDestroyView. While it is
     * null, a selection is dropped silently.
     */
    var callback: Callback? = null

    interface Callback {
        fun onGenderSelected(gender: Gender)
    }

    override fun getTheme(): Int = R.style.SnsFullscreenDialogOverlay

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_gender_selection, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.sns_profile_edit_close).setOnClickListener {
            dismiss()
        }

        // Precondition: the arguments must hold "arg_genders" as an ArrayList of Gender; a missing
        // or differently typed value fails this cast.
        val otherGenders = requireArguments().getSerializable("arg_genders") as ArrayList<Gender>

        view.findViewById<GenderRadioGroupView>(R.id.sns_profile_edit_gender_selection).apply {

            setItems(otherGenders)

            listener = (object : ProfileEditRadioGroupView.Listener<Gender> {
                // The callback runs before dismissing, while it is still set. Allowing state loss
                // lets the dismiss go through even after the host's state is saved.
                override fun onSelected(item: Gender) {
                    callback?.onGenderSelected(item)
                    dismissAllowingStateLoss()
                }
            })
        }
    }
}
