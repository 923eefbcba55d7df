/*
 * Reads a SocialMediaInfo from the host activity's intent, builds a SocialMediaInputViewModel from
 * it and two repositories, and binds that model to the screen. User actions go into the model's
 * subjects: each text change, save menu clicks and delete clicks. The model's observables drive
 * the action bar title, the edit text, the input length limit, the error label, the delete button
 * and the save item's visibility. A successful save or delete returns an UpdateUserNameInfo to the
 * calling activity with RESULT_OK and finishes it.
 */
package io.wondrous.sns.socialmedia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import de.renmezo.calrivex.R

import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.exception.socialmedia.ValidationException
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.util.extensions.applyFlag

class SocialMediaInputFragment : SnsFragment() {

    companion object {
        private const val MENU_VALUE_SAVE = R.id.menu_save
    }

    /**
     * Assigned in onCreate. Every later callback reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SocialMediaInputViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the view model from the hosting activity's social media info and the component's repositories
        val component = buildFragmentComponent()
        val fragment: Fragment = component.fragment
        // The !! makes a missing "arg_media_info" extra throw here, so the launching intent must
        // carry it.
        val socialMediaInfo =
            fragment.requireActivity().intent.getParcelableExtra<Parcelable>("arg_media_info")!! as SocialMediaInfo
        val appComponent = component.appComponent
        viewModel = SocialMediaInputViewModel(
            socialMediaInfo,
            appComponent.get(ConfigRepository::class.java),
            appComponent.get(SnsProfileRepository::class.java)
        )
        // The model is assigned before super.onCreate, so the lateinit property is set before any
        // later lifecycle callback uses it.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_fragment_social_media_input, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_social_media_input_menu, menu)
        // The item keeps its inflated visibility until saveEnabled first emits. That needs at
        // least one value on userNameSubject, which only the text watcher supplies.
        val saveMenuItem = menu.findItem(MENU_VALUE_SAVE)
        viewModel.saveEnabled.observeViewLifecycle { isVisible ->
            saveMenuItem.isVisible = isVisible
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        MENU_VALUE_SAVE -> {
            // Starts the update pipeline in the model. Returning true marks the click as handled.
            viewModel.onSaveClickedSubject.onNext(Unit)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        val deleteUserNameView = view.findViewById<TextView>(R.id.sns_social_media_input_delete)
        deleteUserNameView.setOnClickListener {
            viewModel.onDeleteClickedSubject.onNext(Unit)
        }

        viewModel.title.observeViewLifecycle { title ->
            (activity as AppCompatActivity).supportActionBar?.title = title
        }

        // Fires for both save and delete results. A delete carries an empty user name, so the
        // caller can tell that the link was removed.
        viewModel.updateSuccess.observeViewLifecycle {
            val resultIntent =
                Intent().putExtra("arg_social_media_user_name_result", it)
            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
            requireActivity().finish()
        }

        val userNamePromptView = view.findViewById<EditText>(R.id.sns_social_media_input_edit_text)
        viewModel.userName.observeViewLifecycle { userName ->
            userNamePromptView.setText(userName)
            // Places the cursor after the restored name instead of at the start.
            userNamePromptView.setSelection(userName.length)
        }

        // The value from socialsConfig for this platform becomes the maximum text length.
        // Assigning a new array replaces any filters already on the field.
        viewModel.socials.observeViewLifecycle { limit ->
            userNamePromptView.filters = arrayOf(InputFilter.LengthFilter(limit))
        }

        userNamePromptView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit goes to the model, including programmatic setText calls. This drives
                // delete visibility, hides the error and re-evaluates whether save is enabled.
                viewModel.userNameSubject.onNext(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }
        })

        val errorView = view.findViewById<TextView>(R.id.sns_social_media_input_error)
        // A ValidationException gets its own message. Any other failure, such as a network error,
        // shows the generic error string.
        viewModel.updateError.observeViewLifecycle { error ->
            errorView.setText(
                when (error) {
                    is ValidationException -> R.string.sns_social_media_input_error
                    else -> R.string.sns_something_went_wrong_error
                }
            )
        }

        viewModel.errorVisible.observeViewLifecycle { visible ->
            errorView.applyFlag(visible)
        }

        viewModel.deleteVisible.observeViewLifecycle { visible ->
            deleteUserNameView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // The same title also appears inside the delete label's formatted string, for example
        // "Delete <title>".
        viewModel.title.observeViewLifecycle { title ->
            deleteUserNameView.text = getString(R.string.sns_delete_social_media, title)
        }
    }
}
