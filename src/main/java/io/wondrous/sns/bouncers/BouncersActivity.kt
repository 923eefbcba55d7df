/*
 * Hosts a BouncersFragment in fragment_container below a toolbar with up navigation, and hands
 * dialog dismissals and back presses to that fragment. onCreate either adds a new fragment or
 * reuses the BouncersFragment already in the container, then assigns it to fragment. The two
 * forwarding methods rely on that assignment, so they must not run before onCreate.
 */
package io.wondrous.sns.bouncers

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.meetme.util.android.DialogDismissListener
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity

class BouncersActivity : BaseFragmentActivity(), DialogDismissListener {

    /**
     * Set at the end of onCreate; any access before that throws.
     */
    lateinit var fragment: BouncersFragment

    override fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onDialogDismissed(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The fragment gets the first chance to consume the press; default back handling runs only
        // when it declines.
        if (!fragment.handlesBackPress()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_users_list)

        setSupportActionBar(findViewById<Toolbar>(R.id.sns_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fragmentManager = supportFragmentManager
        // A new instance is built every time, but it is kept only when the container does not
        // already hold a BouncersFragment.
        var existingFragment = BouncersFragment()
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        val currentFragment = fragmentManager.findFragmentById(R.id.fragment_container)
        // The check compares exact classes, so a fragment of any other class, including a
        // subclass, gets a new BouncersFragment added on top.
        if (currentFragment == null || currentFragment.javaClass != BouncersFragment::class.java) {
            DialogUtils.addFragment(fragmentManager, existingFragment, R.id.fragment_container, null)
        } else {
            existingFragment = currentFragment as? BouncersFragment ?: existingFragment
        }
        fragment = existingFragment
    }

    companion object
}
