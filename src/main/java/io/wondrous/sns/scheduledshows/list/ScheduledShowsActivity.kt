/*
 * Hosts ScheduledShowsFragment in a toolbar activity. onCreate sets the layout, installs the
 * toolbar as action bar with an up arrow and no title, then adds the fragment once; the up arrow
 * is routed to back navigation.
 */
package io.wondrous.sns.scheduledshows.list

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity

class ScheduledShowsActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_scheduled_shows_activity)

        val toolbar = findViewById<Toolbar>(R.id.sns_toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        // After recreation the restored fragment is already in the container, so skipping the add
        // avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.commit(allowStateLoss = true) {
                add(R.id.fragment_container, ScheduledShowsFragment())
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    companion object
}
