package sns.profile.edit.page.module.location

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

/**
 * Adds nothing of its own. The base observer binds dialogs to the given lifecycle owner.
 */
class ProfileEditLocationDialogFactory(context: Context, lifecycleOwner: LifecycleOwner) :
    SnsMaterialDialogObserver(context, lifecycleOwner)
