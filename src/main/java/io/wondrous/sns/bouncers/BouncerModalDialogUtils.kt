/*
 * Builds the bouncer notice dialog: it picks a message variant by gender, fills in the user's
 * display name, and passes title, message, an OK button and a theme-resolved icon to ModalBuilder
 * to produce an SnsModalDialogFragment.
 */
package io.wondrous.sns.bouncers

import androidx.appcompat.app.AppCompatActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.util.AttrResolver

class BouncerModalDialogUtils {
    companion object {
        @JvmStatic
        fun createBouncerDialog(context: AppCompatActivity, name: String?, gender: Gender?): SnsModalDialogFragment {
            // A null or empty name is routed through orNoName, so the message always has
            // a display name to insert.
            return orNoName(name).let { displayName ->
                (if (gender == Gender.FEMALE) {
                    context.getString(R.string.sns_bouncer_dialog_message_female, displayName)
                } else if (gender == Gender.MALE) {
                    context.getString(R.string.sns_bouncer_dialog_message_male, displayName)
                } else {
                    context.getString(R.string.sns_bouncer_dialog_message, displayName)
                }).let { message ->
                    val builder = ModalBuilder(context)
                    builder.title = context.getString(R.string.sns_bouncer_dialog_title)
                    builder.message = message
                    builder.positiveText = context.getString(R.string.sns_btn_ok)
                    // The icon comes from the snsBouncerIconImage theme attribute resolved against
                    // the activity, so it follows whatever theme that activity carries.
                    builder.imageRes = AttrResolver.resolve(R.attr.snsBouncerIconImage, context).resourceId
                    builder.build()
                }
            }
        }
    }
}
