/*
 * Shows themed dialogs tied to the given lifecycle through SnsMaterialDialogObserver, here a
 * prompt that confirms closing.
 */
package io.wondrous.sns.profile.roadblock.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.renmezo.calrivex.R
import android.content.DialogInterface
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

class RoadblockContentDialogFactory(
        context: Context,
        lifecycleOwner: LifecycleOwner
) : SnsMaterialDialogObserver(context, lifecycleOwner) {

    /**
     * Only Yes calls the listener; No has a null listener and just dismisses. Button texts come
     * from the context passed here.
     */
    fun showCloseDialog(context: Context, listener: DialogInterface.OnClickListener) {
        showAlertDialog {
            setTitle(R.string.sns_are_you_sure)
            setPositiveButton(context.getString(R.string.sns_btn_yes), listener)
            setNegativeButton(context.getString(R.string.sns_btn_no), null)
            setMessage(R.string.sns_profile_edit_close_generic_message)
        }
    }
}
