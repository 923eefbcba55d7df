/*
 * Hosts the claim code screen. It sets the layout and makes the toolbar the action bar with an up
 * arrow. It places a ClaimCodeFragment in fragment_container, and routes the up arrow to back
 * navigation.
 */
package io.wondrous.sns.claimcode

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity

class ClaimCodeActivity : BaseFragmentActivity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_claim_code)
        setSupportActionBar(findViewById<Toolbar>(R.id.sns_toolbar))
        // The safe call skips the up-arrow setup when no action bar is attached.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        val fragmentManager = supportFragmentManager
        val fragment = ClaimCodeFragment()
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // Only add the fragment when the container doesn't already hold one of the same type
        val existing: Fragment? = fragmentManager.findFragmentById(R.id.fragment_container)
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container, so without this check a second copy would be stacked on top.
        if (existing == null || existing.javaClass != ClaimCodeFragment::class.java) {
            DialogUtils.addFragment(fragmentManager, fragment, R.id.fragment_container, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the up arrow enabled above; it acts like the back button, and other items
        // fall through to the default handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
