/*
 * Renders a page that shows the chosen gender as text above a radio group of search genders,
 * backed by a view model shared with the parent fragment. User input goes out through the view
 * model's subjects. Tapping the gender text pushes tab position 0, and picking a radio item pushes
 * the matching search gender. The view is redrawn from the view model's otherState LiveData, which
 * is observed for the view's lifecycle.
 */
package sns.profile.edit.page.module.gender

import sns.profile.edit.page.view.ProfileEditRadioGroupView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.model.toGender
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import io.wondrous.sns.util.Users
import org.funktionale.option.toOption

internal class ProfileEditGenderPageOtherFragment(
        private val theme: SnsTheme
) : SnsMaterialFragment() {

    /**
     * The view model is scoped to the parent fragment, so this page and its sibling pages read and
     * write the same instance. requireParentFragment throws if this fragment is not nested in
     * another fragment.
     */
    private val viewModel: ProfileEditGenderViewModel
            by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_gender_page_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val genderSelectedView: TextView = view.findViewById(R.id.sns_profile_edit_gender_selected)
        genderSelectedView.setOnClickListener {
            // Pushes tab position 0, the counterpart of the 1 that the simple page's more-options
            // view pushes.
            viewModel.selectedTabPositionSubject.onNext(0)
        }

        val searchGenderGroupView: GenderRadioGroupView = view.findViewById(R.id.sns_profile_edit_gender_search)
        searchGenderGroupView.listener = ProfileEditRadioGroupView.Listener { item ->
            // Only genders with a search counterpart are forwarded
            val searchItem = when (item) {
                Gender.MALE -> SearchGender.MALE
                Gender.FEMALE -> SearchGender.FEMALE
                else -> null
            }

            // Any other gender maps to null, so that tap emits nothing. For example, a MALE tap
            // emits SearchGender.MALE wrapped in an Option.
            searchItem?.let { viewModel.selectedSearchGenderSubject.onNext(searchItem.toOption()) }
        }

        LiveDataUtils.observe(viewModel.otherState, viewLifecycleOwner) { (selectedGender, searchGenders, selectedSearchGender) ->
            searchGenderGroupView.setItems(searchGenders.map { it.toGender() })
            searchGenderGroupView.selectedItem = selectedSearchGender?.toGender()
            genderSelectedView.setText(Users.getGenderStringRes(selectedGender))
        }
    }

    override fun getSnsTheme(): SnsTheme = theme
}
