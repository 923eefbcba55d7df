package sns.profile.edit.page.module.age

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

/**
 * Adds nothing to SnsMaterialDialogObserver; it only gives the age module its own type.
 */
class ProfileEditAgeDialogFactory(context: Context, lifecycleOwner: LifecycleOwner) : SnsMaterialDialogObserver(context, lifecycleOwner)
