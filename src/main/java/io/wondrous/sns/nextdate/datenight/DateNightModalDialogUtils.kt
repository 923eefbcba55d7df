/*
 * Factories for date night modal dialogs. Each builds a ModalBuilder themed from the
 * snsModalDialogDateNightTheme attribute, fills in the title, message and button texts, and
 * returns the built SnsModalDialogFragment for the caller to show.
 */
package io.wondrous.sns.nextdate.datenight

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.nextdate.datenight.nearby.NearbyErrorType
import io.wondrous.sns.util.AttrResolver

class DateNightModalDialogUtils {
    companion object {
        @JvmStatic
        fun createLearnMoreDialog(context: Context): SnsModalDialogFragment =
            ModalBuilder(context).apply {
                // Resolved against the context's theme, so the dialog style follows whatever the
                // host theme maps this attribute to.
                themeRes = AttrResolver.resolveAttribute(R.attr.snsModalDialogDateNightTheme, context).resourceId
                title = context.getString(R.string.sns_date_night_learn_more_dialog_title)
                message = context.getString(R.string.sns_date_night_learn_more_dialog_message)
                positiveText = context.getString(R.string.sns_date_night_learn_more_dialog_pos_btn)
                negativeText = context.getString(R.string.sns_cancel)
            }.build()

        /**
         * arg is passed as the format argument to both the title and the message strings, so one
         * value must suit both.
         */
        fun createNearbyErrorDialog(context: Context, errorType: NearbyErrorType, arg: String?): SnsModalDialogFragment =
            ModalBuilder(context).apply {
                themeRes = AttrResolver.resolveAttribute(R.attr.snsModalDialogDateNightTheme, context).resourceId
                title = context.getString(errorType.title, arg)
                message = context.getString(errorType.message, arg)
                positiveText = context.getString(errorType.positiveBtn)
                // A negativeBtn of -1 leaves negativeText null instead of looking up a string.
                negativeText = if (errorType.negativeBtn == -1) null else context.getString(errorType.negativeBtn)
            }.build()

        /**
         * Sets no negativeText, only the OK text for the positive button.
         */
        fun createLeaveStreamDialog(context: AppCompatActivity): SnsModalDialogFragment =
            ModalBuilder(context).apply {
                themeRes = AttrResolver.resolveAttribute(R.attr.snsModalDialogDateNightTheme, context).resourceId
                title = context.getString(R.string.sns_date_night_broadcast_leave_stream_dialog_title)
                message = context.getString(R.string.sns_date_night_broadcast_leave_stream_dialog_message)
                positiveText = context.getString(R.string.sns_btn_ok)
            }.build()
    }
}
