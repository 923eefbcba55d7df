/*
 * Dialog fragment base that returns a context wrapped with the SnsTheme style once a theme is set.
 * It caches that context until onDestroy and inflates layouts through it.
 */
package io.wondrous.sns.economy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatDialogFragment
import io.wondrous.sns.theme.SnsTheme

/**
 * Temporary hack. Applies [SnsTheme] to this dialog fragment's context.
 */
@Deprecated(message = "Temporary hack, do not use! This class would be deleted later.")
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class ProductMenuThemedFragment : AppCompatDialogFragment() {

    internal var snsTheme: SnsTheme? = null

    private var themedContext: Context? = null

    override fun getContext(): Context? {
        // Without a theme the plain context is returned and nothing is cached.
        val theme = snsTheme ?: return super.getContext()
        if (themedContext == null) {
            val context = super.getContext() ?: return null
            themedContext = theme.wrapContextWithStyle(getTheme(), context)
        }
        return themedContext
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the cache lets the next lookup wrap a fresh context.
        themedContext = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // The inflater is cloned with the themed context so that inflated views resolve the
        // theme's attributes.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(context)
    }
}
