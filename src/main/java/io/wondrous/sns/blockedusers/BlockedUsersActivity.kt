/*
 * Hosts the blocked-users list in one fragment container under a toolbar with an up button, and
 * passes dialog results and back presses on to that fragment. onCreate must run first, because it
 * sets the lateinit fragment that onDialogDismissed and onBackPressed both read.
 */
package io.wondrous.sns.blockedusers

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.meetme.util.android.DialogDismissListener
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity

class BlockedUsersActivity : BaseFragmentActivity(), DialogDismissListener {

    private lateinit var fragment: BlockedUsersMainFragment

    override fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onDialogDismissed(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The default back handling runs only when the fragment reports that it did not consume
        // the press.
        if (!fragment.handlesBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sns_activity_users_list)

        val toolbar: Toolbar = findViewById(R.id.sns_toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fragmentManager = supportFragmentManager
        var mainFragment: Fragment = BlockedUsersMainFragment()
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // Reuse the fragment already attached to the container, if any
        val existing = fragmentManager.findFragmentById(R.id.fragment_container)
        // The class must match exactly, so a subclass already in the container is not reused.
        // Otherwise a fresh fragment is added, which avoids stacking a second copy when the
        // activity is recreated.
        if (existing != null && existing.javaClass == BlockedUsersMainFragment::class.java) {
            mainFragment = existing
        } else {
            DialogUtils.addFragment(fragmentManager, mainFragment, R.id.fragment_container, null)
        }
        fragment = mainFragment as BlockedUsersMainFragment
    }

    companion object
}
