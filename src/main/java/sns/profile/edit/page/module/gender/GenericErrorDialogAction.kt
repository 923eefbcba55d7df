package sns.profile.edit.page.module.gender

import de.renmezo.calrivex.R

import gc.AlertDialogBuilder

private class GenericErrorDialogAction : (AlertDialogBuilder) -> Unit {

    companion object {

        /**
         * One shared instance, since the action holds no state.
         */
        val instance = GenericErrorDialogAction()
    }

    override fun invoke(builder: AlertDialogBuilder) = builder.run {
        setTitleRes(R.string.sns_profile_edit_error_please_try_again)
        setMessageRes(R.string.sns_profile_edit_error_save_generic_desc)
        setPositiveButton(R.string.sns_btn_okay, null)
        // run returns its last expression, so Unit is returned explicitly to fit the function
        // type.
        Unit
    }
}
