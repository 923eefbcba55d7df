/*
 * Hosts a dates fragment inside a modal bottom sheet that takes 0.8 of the height. The sheet is
 * dismissed when its root view is tapped. The child fragment is added only on first creation.
 */
package io.wondrous.sns.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.ModalBottomSheetFragment
import io.wondrous.sns.nextdate.dateshistory.DatesFragment

class MyDatesBottomSheetFragment : ModalBottomSheetFragment<MyDatesBottomSheetFragment>() {

    companion object {}

    override fun getHeightFraction(): Float = 0.8f

    override fun createInjector(): FragmentInjector<MyDatesBottomSheetFragment> {
        // The injector is empty, so nothing is injected into this fragment.
        return FragmentInjector { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_next_date_my_dates_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { dismiss() }
        // The child is added only on first creation, because the child fragment manager restores
        // it after recreation and adding it again would duplicate it. allowStateLoss lets the
        // commit go through even after state has been saved.
        if (savedInstanceState == null) childFragmentManager.commit(allowStateLoss = true) {
            add(
                R.id.sns_next_date_container,
                DatesFragment(),
                "viewers:fragments:myDates"
            )
        }
    }
}
