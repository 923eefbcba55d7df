package io.wondrous.sns.androidx.core

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Shows the text [textRes] in a toast for [duration], while the fragment has a context. */
fun Fragment.showToast(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    context?.let { Toast.makeText(it, textRes, duration).show() }
}
