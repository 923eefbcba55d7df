package io.wondrous.sns.broadcast.contest.results

import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment

/**
 * Injects a live library bottom sheet from the live library's component (the component of
 * [sheet]'s context). [index] tells which injector of its owner this is.
 */
class ContestResultsInjector<T : Any>(private val sheet: SnsBottomSheetDialogFragment, private val index: Int) : FragmentInjector<T> {

    override fun inject(target: T) {
        sheet.snsComponent().inject(target)
    }
}
