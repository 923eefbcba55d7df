package sns.profile.edit.page.module.age

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver
import java.text.DateFormat
import java.util.Date

/**
 * Adds nothing to SnsMaterialDialogObserver; it only gives the age module its own type.
 */
class ProfileEditAgeDialogFactory(context: Context, lifecycleOwner: LifecycleOwner) : SnsMaterialDialogObserver(context, lifecycleOwner) {

    /** Asks to confirm a birth date of today; [listener] runs on confirm. */
    fun showConfirmBirthdayIsTodayDialog(age: Int, date: Date, listener: DialogInterface.OnClickListener) =
        showAlertDialog(ShowConfirmBirthdayIsTodayDialogAction(DateFormat.getDateInstance().format(date), listener))

    /** The user may not go on (under age); [listener] runs on OK. */
    fun showCantProceedDialog(listener: DialogInterface.OnClickListener) = showAlertDialog(ShowCantProceedDialogAction(listener))

    fun showGenericError() = showAlertDialog(ShowGenericErrorDialogAction)
}
