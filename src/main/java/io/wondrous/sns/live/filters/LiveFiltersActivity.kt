/*
 * Hosts LiveFiltersFragment to edit the search filters passed in by the caller, and returns the
 * edited filters as its result. onCreate injects the tracker before it is read, then needs a
 * SnsSearchFilters parcel under the "filters" extra. Without it, the error is tracked, a
 * feature-unavailable toast is shown and the activity finishes. Otherwise the filters are copied
 * into the fragment's arguments. The fragment calls back through FiltersListener: onApply returns
 * the filters with RESULT_OK, and onCancel goes back with no result.
 */
package io.wondrous.sns.live.filters

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.meetme.util.android.DialogUtils
import com.meetme.util.android.ToastUtils

import de.renmezo.calrivex.R

import io.wondrous.sns.di.Injector

import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.fragment.BaseFragmentActivity

import io.wondrous.sns.tracking.SnsTracker

class LiveFiltersActivity : BaseFragmentActivity(), LiveFiltersFragment.FiltersListener {

    @javax.inject.Inject
    lateinit var tracker: SnsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).inject(this)
        val extras = getIntent().getExtras()
        val searchFilters = if (extras != null) extras.getParcelable<SnsSearchFilters>(
            "filters"
        ) else null
        if (searchFilters == null) {
            tracker.trackError(IllegalStateException("No filters."))
            ToastUtils.show(R.string.sns_feature_unavailable, this)
            finish()
        } else {
            val fm: androidx.fragment.app.FragmentManager = supportFragmentManager
            val fragment = LiveFiltersFragment()
            val args = Bundle()
            args.putParcelable("filters", searchFilters)
            fragment.arguments = args
            val tag: String = LiveFiltersFragment.TAG

            // only add the fragment when it is not already shown
            val fragmentContainer = fm.findFragmentById(android.R.id.content)
            // Checks the content container's current fragment, so an activity that already holds a
            // LiveFiltersFragment, such as one restored after recreation, does not get a second
            // copy.
            if (fragmentContainer == null || fragmentContainer.javaClass != LiveFiltersFragment::class.java) {
                DialogUtils.add(fm, fragment, android.R.id.content, tag)
            }

            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onApply(searchFilters: SnsSearchFilters) {
        val result = Intent().putExtra("filters", searchFilters)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onCancel() {
        onBackPressed()
    }

    companion object {

        /**
         * This is the same key as the "filters" literals in onCreate and onApply.
         */
        const val EXTRA_FILTERS = "filters"
    }
}
