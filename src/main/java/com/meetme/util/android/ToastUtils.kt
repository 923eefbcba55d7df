/*
 * Every overload ends in the CharSequence show, and a resource-id form first resolves its text
 * through the context. Only the Int-duration form checks for null itself, because getText needs a
 * context. The other names only reorder arguments or fix Toast.LENGTH_SHORT.
 */
package com.meetme.util.android

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows toasts; a null context (a fragment that is no longer attached) shows nothing.
 */
object ToastUtils {

    /**
     * JvmOverloads also gives Java a two-argument form that uses Toast.LENGTH_SHORT.
     */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        context ?: return
        Toast.makeText(context, text, duration).show()
    }

    @JvmStatic
    fun show(context: Context?, @StringRes textRes: Int, duration: Int) {
        // Checked here because getText needs a non-null context.
        context ?: return
        show(context, context.getText(textRes), duration)
    }

    @JvmStatic
    fun show(@StringRes textRes: Int, context: Context?) = show(context, textRes, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(@StringRes textRes: Int, context: Context?) = show(context, textRes, Toast.LENGTH_SHORT)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
        show(context, text, duration)

    @JvmStatic
    fun showToast(context: Context?, @StringRes textRes: Int, duration: Int) = show(context, textRes, duration)

    @JvmStatic
    fun toast(@StringRes textRes: Int, context: Context?) = show(context, textRes, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showMessage(context: Context?, text: CharSequence) = show(context, text, Toast.LENGTH_SHORT)
}
