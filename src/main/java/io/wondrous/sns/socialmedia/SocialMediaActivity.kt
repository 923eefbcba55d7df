/*
 * Hosts SocialMediaFragment in a single fragment container, with a toolbar and an Up button that
 * acts as Back. onCreate applies the theme, sets up the action bar, then adds the fragment or
 * reuses one the fragment manager restored. It keeps a reference to that fragment so
 * onActivityResult can pass results on to it.
 */
package io.wondrous.sns.socialmedia

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.extensions.applyFlag

class SocialMediaActivity : BaseFragmentActivity() {

    companion object {

    }

    /**
     * Set at the end of onCreate; onActivityResult relies on it already being assigned.
     */
    lateinit var fragment: SocialMediaFragment

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SocialMediaFragment starts the input screen through the activity's
        // startActivityForResult, so the result arrives here first and reaches the fragment only
        // through this forwarding call.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView so any theme it sets is in place before
        // the views are inflated.
        AttrResolver.applyTheme(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.sns_activity_fragment_container)

        // Use the layout's toolbar only when the theme does not already provide an action bar
        if (supportActionBar == null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.sns_toolbar))
        } else {
            findViewById<View>(R.id.sns_toolbar).applyFlag(false)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fm: FragmentManager = supportFragmentManager
        var f: Fragment = SocialMediaFragment()

        Preconditions.checkNotNull(fm, "Please initialize fragment manager first!")
        // Add fragment to the activity
        val fExisting: Fragment? = fm.findFragmentById(R.id.fragment_container)
        // After recreation the container may already hold a restored fragment, so a new one is
        // added only when the container is empty or holds a different class; otherwise the
        // restored instance is reused to avoid stacking a duplicate.
        if (fExisting == null || fExisting.javaClass != f.javaClass) {
            DialogUtils.showFragment(fm, f, R.id.fragment_container, null)
        } else {
            f = fExisting
        }

        // Both branches leave a SocialMediaFragment in f, so this cast holds.
        fragment = f as SocialMediaFragment

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                // The Up arrow follows the same path as the system Back button.
                onBackPressed()
                return true

            }
        }

        return super.onOptionsItemSelected(item)
    }


}
