/*
 * Runs the about-me step of profile editing. It binds a header and a counted text field sized from
 * the args' config, and enables the next button only while the text length stays within the
 * config's limits. The view model supplies the stored text and reports saving state, success and
 * errors. When the page callback emits a close event, the field's text is pushed into the view
 * model. A success then hides the keyboard and goes back, and an error opens an alert chosen by
 * the exception's type.
 */
package sns.profile.edit.page.module.aboutme

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputLayout
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.os.withParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.exception.SnsInappropriateException
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.util.KeyboardUtils
import org.funktionale.option.toOption
import sns.androidx.fragment.createFragment
import sns.profile.edit.page.module.ProfileModuleFragment

class ProfileEditAboutMeModuleFragment(
    private val viewModelProvider: ProfileEditAboutMeViewModel.Factory,
    private val snsTheme: SnsTheme?
) : ProfileModuleFragment() {

    /**
     * requireArguments throws when no bundle was set, so the fragment must be created through
     * newInstance.
     */
    private val args by lazy { requireArguments().getParcelableDataArg<ProfileEditAboutMeArgs>() }
    private val viewModel by viewModels<ProfileEditAboutMeViewModel> {
        // Builds the view model from the parsed args, with this fragment as the saved-state owner.
        SavedStateViewModelFactory({ viewModelProvider.create(args) }, this)
    }
    private lateinit var dialogFactory: ProfileEditAboutMeDialogFactory
    private lateinit var editText: EditText

    override fun getSnsTheme(): SnsTheme? = snsTheme
    override val pageType: String? get() = args.triggerName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created again for each view so its dialogs follow the view's lifecycle rather than the
        // fragment's.
        dialogFactory = ProfileEditAboutMeDialogFactory(requireContext(), viewLifecycleOwner)

        val pageCallback = this.pageCallback
        bindView {
            setIconResId(R.drawable.sns_ic_about_80dp)
            setTitleResId(R.string.sns_profile_edit_about_title)
            setDescriptionResId(
                when (args.triggerName) {
                    "edit_profile" -> 0
                    else -> R.string.sns_profile_edit_about_desc
                }
            )
            inflateLayout(R.layout.sns_profile_edit_about_widget)
        }

        view.findViewById<TextInputLayout>(R.id.sns_profile_edit_text_input).run {
            this.counterMaxLength = args.config.maxLength
            this.isCounterEnabled = true
            // The !! requires the layout's TextInputLayout to contain an EditText. The field is
            // also stored for the observers and onResume below.
            this.editText!!.run {
                setHint(R.string.sns_profile_edit_about_input_hint)
                minLines = args.config.minLines
                maxLines = args.config.maxLines
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
                        // Every keystroke re-checks the length limits on the next button.
                        updateNextButton(seq)
                    }
                })
                this@ProfileEditAboutMeModuleFragment.editText = this
            }
        }

        observeView(viewModel.currentAbout) {
            // Fills only an empty field, so a value that arrives later never overwrites text the
            // user has already typed.
            if (editText.length() == 0) {
                editText.setText(it.orNull())
            }
        }

        observeView(viewModel.aboutUpdated) {
            KeyboardUtils.hideKeyboard(editText)
            pageCallback.onBackPressed()
        }

        observeView(viewModel.savingState) { pageCallback.setNavVisible(it) }

        observeView(viewModel.updateError) {
            when (it) {
                is SnsInappropriateException -> dialogFactory.showInappropriateError()
                else -> dialogFactory.showGenericError()
            }
        }

        observeWithLifecycle(pageCallback.closeEvents) {
            // An empty field is sent as an empty option rather than an empty string: "" becomes
            // null, and toOption turns that into None.
            val editedText = editText.text.toString().let { if (it.isEmpty()) null else it }
            viewModel.aboutInput.onNext(editedText.toOption())
        }
    }

    override fun onResume() {
        super.onResume()

        // Refresh the nav button once the view has been laid out again
        val pageCallback = this.pageCallback
        // The nav is hidden first, and then the next button's enabled state is recomputed from
        // whatever text the field holds now.
        requireView().post {
            pageCallback.setNavVisible(false)
            updateNextButton(editText.text)
        }
    }

    private fun updateNextButton(seq: CharSequence?) {
        // Skips the update when the fragment isn't visible, so only a shown page changes the next
        // button.
        if (!isVisible) return

        val length = seq?.length ?: 0
        val maxLength = args.config.maxLength
        val minLength = args.config.minLength
        // With minLength 1 and maxLength 300, empty text (length 0) disables next, while 1 to 300
        // characters enable it. A null sequence counts as length 0.
        pageCallback.navView.nextButton.isEnabled = length <= maxLength && minLength <= length
    }

    companion object {
        /**
         * Packs the args with withParcelableDataArg, which is the form the args property reads
         * back with getParcelableDataArg.
         */
        fun newInstance(context: Context, fm: FragmentManager, args: ProfileEditAboutMeArgs) =
            fm.createFragment(context, ProfileEditAboutMeModuleFragment::class, args.withParcelableDataArg())
    }
}
