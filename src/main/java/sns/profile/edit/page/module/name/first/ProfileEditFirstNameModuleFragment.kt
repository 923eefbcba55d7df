/*
 * Hosts the first-name input of the profile editor and binds its header and widget through
 * pageCallback. It reads its text limits and trigger name from the arguments. The view model
 * supplies a one-time prefill, a done signal and errors, and the fragment answers with dialogs,
 * keyboard hiding and back navigation. When the page emits a close event, the typed text goes to
 * the view model to be saved. The next button is enabled only while the text length lies in the
 * configured range, checked on each edit and once after resume.
 */
package sns.profile.edit.page.module.name.first

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.createViewModelLazy
import com.google.android.material.textfield.TextInputLayout
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import javax.inject.Provider
import io.wondrous.sns.data.exception.SnsInappropriateException
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.util.KeyboardUtils
import org.funktionale.option.toOption
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.module.name.ProfileEditNameDialogFactory

class ProfileEditFirstNameModuleFragment(
    private val viewModelProvider: Provider<ProfileEditFirstNameViewModel>,
    private val snsTheme: SnsTheme?
) : ProfileModuleFragment() {
    /**
     * Lazy, so the arguments bundle is read on first use rather than at construction;
     * requireArguments throws if no bundle was set.
     */
    private val args by lazy { requireArguments().getParcelableDataArg<ProfileEditFirstNameArgs>() }
    /**
     * Scoped to this fragment's own store; the factory builds the instance from the injected
     * provider and passes this fragment as the saved-state owner.
     */
    private val viewModel: ProfileEditFirstNameViewModel by createViewModelLazy(
        ProfileEditFirstNameViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelProvider.get() }, this) }
    )

    private lateinit var editText: EditText
    private lateinit var dialogFactory: ProfileEditNameDialogFactory

    override fun getSnsTheme(): SnsTheme? = snsTheme

    override val pageType: String? get() = args.triggerName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so a new one is made with each new view.
        dialogFactory = ProfileEditNameDialogFactory(requireContext(), viewLifecycleOwner)

        pageCallback.apply {
            bindView {
                setIconResId(R.drawable.sns_ic_name_80dp)
                setTitleResId(R.string.sns_profile_edit_name_title)
                setDescriptionResId(
                    if (args.triggerName == "edit_profile") {
                        0
                    } else {
                        R.string.sns_profile_edit_name_desc
                    }
                )
                inflateLayout(R.layout.sns_profile_edit_firstname_widget)
            }
            val config = args.config
            val til = view.findViewById<TextInputLayout>(R.id.sns_profile_edit_text_input).apply {
                counterMaxLength = config.maxLength
                isCounterEnabled = true
            }
            // The widget layout must hold an EditText inside the TextInputLayout, otherwise the !!
            // throws here.
            editText = til.editText!!.apply {
                hint = getString(R.string.sns_profile_edit_name_input_hint)
                minLines = config.minLines
                maxLines = config.maxLines
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        updateNextButtonState(s)
                    }
                })
            }

            viewModel.run {
                observeView(prefilledName) { name ->
                    // Only prefill if the user hasn't entered anything yet
                    if (editText.length() == 0) {
                        editText.setText(name.orNull())
                    }
                }

                observeView(done) {
                    KeyboardUtils.hideKeyboard(editText)
                    onBackPressed()
                }

                observeView(loading) { isLoading ->
                    setNavVisible(isLoading)
                }

                observeView(errors) { throwable ->
                    if (throwable is SnsInappropriateException) {
                        dialogFactory.showInappropriateError()
                    } else {
                        dialogFactory.showGenericError()
                    }
                }
            }

            // On close the text is sent as an Option: an empty field becomes None, which clears
            // the saved name, while a blank value such as one space is sent unchanged.
            observeWithLifecycle(closeEvents) {
                viewModel.nameUpdates.onNext(editText.text.toString()
                    .takeIf { it.isNotEmpty() }
                    .toOption())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val callback = pageCallback
        // Posted to run on a later pass of the main loop rather than inside onResume;
        // updateNextButtonState does nothing while the fragment is not visible.
        requireView().post {
            callback.run {
                // Refresh the next button state for the prefilled input
                updateNextButtonState(editText.text)
            }
        }
    }

    fun updateNextButtonState(input: CharSequence?) {
        // Edits arriving while the fragment is hidden or detached leave the button untouched.
        if (!isVisible) return

        val inputLength = input?.length ?: 0
        val config = args.config
        // With minLength 1 and maxLength 20, an empty field (length 0) disables next, four letters
        // enable it, and 21 characters disable it again.
        val inRange = inputLength in config.minLength..config.maxLength

        pageCallback.run {
            navView.nextButton.isEnabled = inRange
        }
    }

    companion object
}
