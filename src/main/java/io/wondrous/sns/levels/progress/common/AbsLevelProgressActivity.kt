/*
 * Hosts a level-progress fragment, built by a subclass, for the user ID from the launching intent.
 * The fragment goes into the activity's content view, and the action bar's up button acts as back.
 * onCreate and onOptionsItemSelected are final, so subclasses only supply createFragment.
 */
package io.wondrous.sns.levels.progress.common

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions

import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.fragment.BaseFragmentActivity

abstract class AbsLevelProgressActivity : BaseFragmentActivity() {

    abstract fun createFragment(@TmgUserId userId: String): Fragment

    final public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent must carry EXTRA_USER_ID, or the !! throws and the activity fails to start.
        val userId = intent.getStringExtra(EXTRA_USER_ID)!!

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fragmentManager = supportFragmentManager
        val fragment = createFragment(userId)
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        Preconditions.checkNotNull(fragment, "Please initialize fragment first!")
        // Only show the fragment if one of the same type isn't already in the container
        val current = fragmentManager.findFragmentById(android.R.id.content)
        // After recreation the restored fragment already fills the container. A new fragment is
        // still built, but it is dropped when the existing one has the same class, so no duplicate
        // is stacked.
        if (current == null || current.javaClass != fragment.javaClass) {
            DialogUtils.showFragment(fragmentManager, fragment, android.R.id.content, null)
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result = when (item.itemId) {
            android.R.id.home -> {
                // Up navigation behaves like back and the event is reported as handled.
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return result
    }

    companion object {
        const val EXTRA_USER_ID = "extra.user_id"
    }
}
