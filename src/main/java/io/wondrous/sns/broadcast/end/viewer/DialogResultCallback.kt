package io.wondrous.sns.broadcast.end.viewer

import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDialogFragment

/**
 * Injects a live library dialog from the live library's component (the component of [dialog]'s
 * context). [index] tells which injector of its owner this is.
 */
class DialogResultCallback<T : Any>(private val dialog: SnsDialogFragment, private val index: Int) : FragmentInjector<T> {

    override fun inject(target: T) {
        dialog.snsComponent().inject(target)
    }
}
