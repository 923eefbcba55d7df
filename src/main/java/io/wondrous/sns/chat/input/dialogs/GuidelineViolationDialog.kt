/*
 * Shows a modal whose title and message come from string resources, with a single close button,
 * built through ModalBuilder and shown under a fixed fragment tag.
 */
package io.wondrous.sns.chat.input.dialogs

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.ModalBuilder
import kotlin.jvm.JvmStatic

class GuidelineViolationDialog {
    companion object {

        /**
         * Static for Java callers; both resource ids become text before the modal is built.
         */
        @JvmStatic
        fun show(
            context: Context,
            fragmentManager: FragmentManager,
            @StringRes title: Int,
            @StringRes message: Int
        ) {
            ModalBuilder(context).apply {
                this.title = context.getString(title)
                this.message = context.getString(message)
                positiveText = context.getString(R.string.sns_btn_close)
            }.build().show(fragmentManager, "GuidelineViolationDialog")
        }
    }
}
