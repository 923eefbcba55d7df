/*
 * Hosts a DatesFragment in the activity's content container and passes activity results and
 * dialog-dismiss results on to it. The fragment is found again after recreation or added new, and
 * the toolbar's up button acts as back.
 */
package io.wondrous.sns.nextdate.dateshistory

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.meetme.util.android.DialogDismissListener
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.Preconditions
import io.wondrous.sns.fragment.BaseFragmentActivity

class DatesActivity : BaseFragmentActivity(), DialogDismissListener {

    companion object

    /**
     * Assigned in onCreate; a result forwarded before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: DatesFragment

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    /** The delete confirmation's answer goes to the fragment as a result. */
    override fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) =
        handleActivityResult(requestCode, resultCode, data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val fragmentManager = supportFragmentManager
        var datesFragment: Fragment = DatesFragment()
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // Reuse the fragment already in the content container, otherwise add a new one
        val existing = fragmentManager.findFragmentById(android.R.id.content)
        // Reusing the fragment left in the container after recreation keeps a second copy from
        // being added; only an exact DatesFragment class matches, so a subclass would not be
        // reused.
        if (existing != null && existing.javaClass == DatesFragment::class.java) {
            datesFragment = existing
        } else {
            FragmentUtils.addFragment(fragmentManager, datesFragment, android.R.id.content, "DatesFragment")
        }
        // The cast holds in both branches, since either the found fragment passed the class check
        // or the new DatesFragment was added.
        fragment = datesFragment as DatesFragment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Returns true so the up item counts as handled and goes no further.
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
