/*
 * Hosts a discover category feed in the activity's content view. onCreate reads
 * DiscoverCategoryArgs from the intent. It adds a DiscoverCategoryFragment when none is present
 * and the activity is active, then uses the args title as the screen title. The action bar's up
 * button finishes the activity.
 */
package io.wondrous.sns.feed2.discover

import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.os.withParcelableDataArg

class LiveFeedDiscoverActivity : AppCompatActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The cast throws unless callers put a DiscoverCategoryArgs under this key.
        val feedArgs = intent.getParcelableExtra<Parcelable>("data_parcelable") as DiscoverCategoryArgs

        // Skipped when the content container already holds a fragment, such as one restored after
        // recreation, so no second copy is added.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment: Fragment = DiscoverCategoryFragment().apply {
                arguments = feedArgs.withParcelableDataArg()
            }

            // Let's only attach Fragment when Activity is on front (using DialogUtils.class)
            if (DialogUtils.isActivityActive(this)) {
                FragmentUtils.addFragment(supportFragmentManager, fragment, android.R.id.content)
            }
        }

        title = feedArgs.title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
