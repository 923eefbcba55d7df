/*
 * Hosts CreateScheduledShowFragment in a single container under a toolbar with an up arrow. It
 * forwards the show parcelable from the launching intent to the fragment under the same "arg_show"
 * key. Pressing the up arrow does the same as pressing back.
 */
package io.wondrous.sns.scheduledshows.create

import android.os.Bundle
import android.view.MenuItem
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.fragment.BaseFragmentActivity

class CreateScheduledShowActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sns_activity_fragment_container)

        setSupportActionBar(findViewById(R.id.sns_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Adds the fragment only when none is present, so after recreation the restored fragment
        // is kept instead of a second one being stacked on it.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // Null when the intent lacks the extra; that null is then put into the fragment's
            // arguments as is.
            val scheduledShow = intent.getParcelableExtra<ScheduledShow>("arg_show")

            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.fragment_container,
                    CreateScheduledShowFragment().apply {
                        arguments = Bundle().apply { putParcelable("arg_show", scheduledShow) }
                    }
                )
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object
}
