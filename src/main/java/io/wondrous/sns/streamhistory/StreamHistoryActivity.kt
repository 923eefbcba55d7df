/*
 * Hosts the stream history screen. It applies the themed attributes, turns on the action bar up
 * arrow and places one StreamHistoryFragment in the content container, and the up arrow then
 * behaves like the back button.
 */
package io.wondrous.sns.streamhistory

import android.os.Bundle
import android.view.MenuItem
import com.meetme.util.android.Preconditions
import com.meetme.util.android.DialogUtils
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.streamhistory.history.StreamHistoryFragment
import io.wondrous.sns.util.AttrResolver

class StreamHistoryActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate so that views created during it pick up
        // the themed attributes.
        AttrResolver.applyTheme(this)
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportFragmentManager.also {
            val fragment = StreamHistoryFragment()
            Preconditions.checkNotNull(it, "Please initialize fragment manager first!")
            // Reuse the fragment already shown in the content container, otherwise add a new one
            val current = it.findFragmentById(android.R.id.content)
            // When the activity is recreated, the fragment manager restores the existing fragment,
            // so this check keeps a second copy from being stacked on top. In that case the
            // instance built above is simply discarded.
            if (current == null || current::class.java != StreamHistoryFragment::class.java) {
                DialogUtils.addFragment(it, fragment, android.R.id.content, "StreamHistoryFragment")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object
}
