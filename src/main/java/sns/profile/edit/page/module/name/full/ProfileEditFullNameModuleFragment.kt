/*
 * Shows a profile-edit page with first- and last-name inputs, limited by the lengths and line
 * counts in the parcelled arguments. Text listeners and onResume keep the shared next button
 * enabled only while both lengths lie within their configured ranges. The view model's current
 * name fills whichever fields are still empty, and each close event from the page callback sends
 * the typed names to the view model. Success, busy and error streams from the view model then hide
 * the keyboard and go back, toggle navigation, or show an error dialog.
 */
package sns.profile.edit.page.module.name.full

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.widget.addTextChangedListener
import com.google.android.material.textfield.TextInputLayout
import com.meetme.util.android.os.getParcelableDataArg
import androidx.fragment.app.viewModels
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.exception.SnsInappropriateException
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Provider
import sns.profile.edit.config.ProfileEditTextModule
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.module.name.ProfileEditNameDialogFactory
import io.wondrous.sns.util.KeyboardUtils

class ProfileEditFullNameModuleFragment(
    private val viewModelProvider: Provider<ProfileEditFullNameViewModel>,
    private val snsTheme: SnsTheme?
) : ProfileModuleFragment() {

    /**
     * Resolved on first access, so it must not be read before arguments are attached to the
     * fragment.
     */
    private val args: ProfileEditFullNameArgs by lazy { requireArguments().getParcelableDataArg() }
    /**
     * The factory builds the instance from the injected provider and ties it to this fragment's
     * saved state.
     */
    private val viewModel by viewModels<ProfileEditFullNameViewModel> { SavedStateViewModelFactory({ viewModelProvider.get() }, this) }

    private lateinit var firstNameEditText: EditText
    private lateinit var lastNameEditText: EditText
    private lateinit var dialogFactory: ProfileEditNameDialogFactory

    override fun getSnsTheme() = snsTheme

    override val pageType: String? get() = args.triggerName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created in onViewCreated, so a fresh factory is built each time the view is recreated.
        dialogFactory = ProfileEditNameDialogFactory(requireContext(), viewLifecycleOwner)

        // Captured once so every lambda below uses the same callback instance.
        val callback = pageCallback

        bindView {
            val pageView = this
            pageView.setIconResId(R.drawable.sns_ic_name_80dp)
            pageView.setTitleResId(R.string.sns_profile_edit_name_title)

            // No description when the page was opened from the profile editor
            val descriptionRes = when (args.triggerName) {
                PROFILE_EDIT_TRIGGER_EDIT_PROFILE -> 0
                else -> R.string.sns_profile_edit_name_desc
            }

            pageView.setDescriptionResId(descriptionRes)
            // The name inputs looked up below exist only after this layout is inflated into the
            // page view.
            pageView.inflateLayout(R.layout.sns_profile_edit_fullname_widget)
        }

        val firstNameInput = view.findViewById<TextInputLayout>(R.id.sns_profile_edit_firstname_input)
        val lastNameInput = view.findViewById<TextInputLayout>(R.id.sns_profile_edit_lastname_input)

        // The double bang throws if either layout has no inner EditText.
        firstNameEditText = firstNameInput.editText!!
        lastNameEditText = lastNameInput.editText!!

        configureInputLayout(firstNameInput, args.firstNameConfig)

        // Each listener pairs its new text with the other field's current text, so the button
        // always reflects both names.
        firstNameEditText.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            updateNextButton(text, lastNameEditText.text.toString())
        })

        configureInputLayout(lastNameInput, args.lastNameConfig)

        lastNameEditText.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            updateNextButton(firstNameEditText.text.toString(), text)
        })

        observeView(viewModel.currentName) { name ->
            if (firstNameEditText.length() == 0) {
                firstNameEditText.setText(name.firstName)
            }
            if (lastNameEditText.length() == 0) {
                lastNameEditText.setText(name.lastName)
            }
        }

        observeView(viewModel.updateSuccess) {
            KeyboardUtils.hideKeyboard(requireView())
            callback.onBackPressed()
        }

        observeView(viewModel.busySubject) { busy ->
            callback.setNavVisible(busy)
        }

        // Inappropriate-content rejections get their own dialog; any other error gets the generic
        // one.
        observeView(viewModel.updateError) { error ->
            when (error) {
                is SnsInappropriateException -> dialogFactory.showInappropriateError()
                else -> dialogFactory.showGenericError()
            }
        }

        // Empty inputs are passed on as null
        observeWithLifecycle(callback.closeEvents) {
            viewModel.fullNameSubject.onNext(
                ProfileEditFullNameViewModel.FullName(
                    firstName = firstNameEditText.text.toString().takeIf { it.isNotEmpty() },
                    lastName = lastNameEditText.text.toString().takeIf { it.isNotEmpty() }
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val callback = pageCallback
        // Posted to the view's message queue, so the check runs after the current resume pass,
        // using the field text present at that time.
        requireView().post {
            callback.navView.nextButton.isEnabled = isNextEnabled()
        }
    }

    private fun updateNextButton(firstName: CharSequence?, lastName: CharSequence?) {
        // Text changes while the page is not visible leave the next button untouched.
        if (!isVisible) return
        pageCallback.navView.nextButton.isEnabled = isNextEnabled(firstName, lastName)
    }

    /**
     * Defaults are evaluated at each call, so the no-argument form in onResume reads the current
     * text; null counts as length 0. Both bounds are inclusive: with minLength 1 and maxLength 20,
     * an empty name fails, 20 characters passes and 21 fails.
     */
    private fun isNextEnabled(
        firstName: CharSequence? = firstNameEditText.text.toString(),
        lastName: CharSequence? = lastNameEditText.text.toString()
    ): Boolean {
        val firstNameLength = firstName?.length ?: 0
        if (firstNameLength > args.firstNameConfig.maxLength ||
            firstNameLength < args.firstNameConfig.minLength
        ) {
            return false
        }

        val lastNameLength = lastName?.length ?: 0
        if (lastNameLength > args.lastNameConfig.maxLength ||
            lastNameLength < args.lastNameConfig.minLength
        ) {
            return false
        }
        return true
    }

    private fun configureInputLayout(inputLayout: TextInputLayout, module: ProfileEditTextModule) {
        // The counter only displays the limit and does not block longer input; isNextEnabled
        // enforces it.
        inputLayout.counterMaxLength = module.maxLength
        inputLayout.isCounterEnabled = true

        inputLayout.editText!!.apply {
            minLines = module.minLines
            maxLines = module.maxLines
        }
    }

    companion object {
        /**
         * A trigger name equal to this hides the page description.
         */
        private const val PROFILE_EDIT_TRIGGER_EDIT_PROFILE = "edit_profile"
    }
}
