/*
 * Hosts a LevelsInfoFragment in the content area, styled by an int extra, and treats the action
 * bar's up button as back.
 */
package io.wondrous.sns.levels.info

import android.os.Bundle
import android.view.MenuItem
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import io.wondrous.sns.fragment.BaseFragmentActivity

class LevelsInfoActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_TYPE = "LevelsInfo.extra.attr"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // If the extras bundle or the extra is missing, the value is 0 and the activity closes.
        // Any nonzero value other than the two level-info style attrs makes newInstance throw.
        val type = intent.extras?.getInt(EXTRA_TYPE, 0) ?: 0
        if (type == 0) {
            finish()
        } else {
            val fragmentManager = supportFragmentManager
            val fragment = LevelsInfoFragment.newInstance(type)
            Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
            // Reuse an already attached levels info fragment instead of adding a second one
            val existing = fragmentManager.findFragmentById(android.R.id.content)
            // When the activity is recreated, the fragment manager restores the earlier fragment,
            // so this check stops a second copy from stacking. In that case the instance built
            // above is discarded.
            if (existing == null || existing.javaClass != LevelsInfoFragment::class.java) {
                DialogUtils.addFragment(fragmentManager, fragment, android.R.id.content, null)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
