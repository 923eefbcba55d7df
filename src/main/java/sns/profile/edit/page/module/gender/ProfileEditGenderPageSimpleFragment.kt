/*
 * Renders the main gender page: a radio group of genders and an optional link to more options,
 * using the view model shared with the parent fragment. Choosing a gender emits it, wrapped in an
 * Option, on selectedGenderSubject. Tapping the link pushes tab position 1. The simpleState
 * LiveData sets the link's visibility, the items and the selection, and it is observed only while
 * the view lifecycle is alive.
 */
package sns.profile.edit.page.module.gender

import sns.profile.edit.page.view.ProfileEditRadioGroupView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import org.funktionale.option.toOption

internal class ProfileEditGenderPageSimpleFragment(
        private val theme: SnsTheme
) : SnsMaterialFragment() {

    /**
     * The view model is scoped to the parent fragment, so this page shares state with its sibling
     * pages through the same instance.
     */
    private val viewModel: ProfileEditGenderViewModel
            by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_gender_page_simple, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainGenderGroupView: GenderRadioGroupView = view.findViewById(R.id.sns_profile_edit_gender_main)
        val otherOptionsView: View = view.findViewById(R.id.sns_profile_edit_gender_other_options)

        mainGenderGroupView.listener = ProfileEditRadioGroupView.Listener { viewModel.selectedGenderSubject.onNext(it.toOption()) }
        otherOptionsView.setOnClickListener {
            viewModel.selectedTabPositionSubject.onNext(1)
        }

        LiveDataUtils.observe(viewModel.simpleState, viewLifecycleOwner) { (genders, selectedGender, displayMoreOptions) ->
            otherOptionsView.visibility = if (displayMoreOptions) View.VISIBLE else View.GONE
            // The items are set first and the selection second, so the selection is applied
            // against the current list.
            mainGenderGroupView.setItems(genders)
            mainGenderGroupView.selectedItem = selectedGender
        }
    }

    override fun getSnsTheme(): SnsTheme = theme
}
