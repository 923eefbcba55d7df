package io.wondrous.sns.androidx.core

import androidx.fragment.app.Fragment
import com.meetme.util.android.ToastUtils

/**
 * Shows [text] as a short toast in the fragment's context.
 */
fun Fragment.showToast(text: CharSequence) {
    ToastUtils.showToast(requireContext(), text)
}
