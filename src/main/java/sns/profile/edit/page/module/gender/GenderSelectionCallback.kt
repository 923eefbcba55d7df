/*
 * Forwards a gender picked in the selection dialog to the module's view model as an Option on its
 * selected-gender subject.
 */
package sns.profile.edit.page.module.gender

import io.wondrous.sns.data.model.Gender
import org.funktionale.option.toOption

/**
 * Callback to bind the GenderSelectionFragment to this fragment
 */
class GenderSelectionCallback(private val fragment: ProfileEditGenderModuleFragment) : GenderSelectionFragment.Callback {
    override fun onGenderSelected(gender: Gender) {
        fragment.viewModel.selectedGenderSubject.onNext(gender.toOption())
    }
}
