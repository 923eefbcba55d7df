/*
 * Provides static helpers for building app-compat alert dialogs with an explicit theme, plus a
 * shared DialogHelper instance.
 */
package io.wondrous.sns.android.app

import android.content.Context
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import helpers.DialogHelper
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object SnsAlertDialogBuilder {

    @JvmStatic
    @JvmOverloads
    fun createDialogBuilder(@StyleRes style: Int, context: Context): AlertDialog.Builder =
        AlertDialog.Builder(context, style)


    /**
     * Exposed to Java as a plain static field.
     */
    @JvmField
    val dialogHelper = DialogHelper(5)

    interface Factory
}
