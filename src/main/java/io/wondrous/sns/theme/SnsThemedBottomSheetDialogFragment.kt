/*
 * A bottom sheet dialog fragment whose context and inflater carry an optional SnsTheme plus its
 * dialog style, with a helper to observe streams on the view lifecycle.
 */
package io.wondrous.sns.theme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable

@RestrictTo
open class SnsThemedBottomSheetDialogFragment: BottomSheetDialogFragment() {
    @JvmField
    var theme: SnsTheme? = null
    private var themedContext: Context? = null

    final override fun getContext(): Context? {
        val theme = this.theme ?: return super.getContext()
        // Wrapped once with the dialog style from getTheme() and cached until onDestroy; swapping
        // in another non-null theme keeps the cached context.
        return themedContext ?: super.getContext()?.let { context ->
            theme.wrapContextWithStyle(getTheme(), context)
        }.also { themedContext = it }
    }

    override fun onDestroy() {
        super.onDestroy()
        themedContext = null
    }

    final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Cloning into the themed context makes inflated views use it.
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(context)
    }

    fun <T: Any> Observable<T>.observeWithViewLifecycle(block: (T) -> Unit) {
        LiveDataUtils.observeObservable(this, viewLifecycleOwner) {
            block(it)
        }
    }
}
