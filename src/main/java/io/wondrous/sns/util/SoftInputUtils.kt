package io.wondrous.sns.util

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import java.util.WeakHashMap

/**
 * Tells a fragment when the soft keyboard opens or closes over one of its views, from the view's
 * window insets; while registered the window resizes for the keyboard.
 */
object SoftInputUtils {

    interface SoftInputListener {
        fun onKeyboardVisibilityChanged(opened: Boolean)
    }

    private val views = WeakHashMap<Fragment, View>()

    /** A soft keyboard is used unless a hardware keyboard is out. */
    fun isSupported(context: Context): Boolean =
        context.resources.configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO

    fun <T> register(fragment: T, view: View) where T : Fragment, T : SoftInputListener {
        fragment.requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        var opened: Boolean? = null
        views[fragment] = view
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (imeVisible != opened) {
                opened = imeVisible
                fragment.onKeyboardVisibilityChanged(imeVisible)
            }
            insets
        }
    }

    fun unregister(fragment: Fragment) {
        views.remove(fragment)?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }
    }
}
