/*
 * Hosts the recharge-account fragment in the activity's content area. The activity is started
 * through an intent that carries the recharge menu source. The intent extras are passed unchanged
 * as the fragment's arguments, so the source reaches the fragment under the key
 * "RechargeMenuSource".
 */
package io.wondrous.sns.payments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.fragment.BaseFragmentActivity

class RechargeAccountActivity : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, source: RechargeMenuSource): Intent {
            // The source is stored as an intent extra, so RechargeMenuSource must be Serializable
            // or Parcelable for this putExtra call to compile.
            return Intent(context, RechargeAccountActivity::class.java)
                .putExtra("RechargeMenuSource", source)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Extras are asserted non-null, so an intent started without any extras throws here.
        val extras = intent.extras!!
        val fragment: Fragment = RechargeAccountFragment()
        fragment.arguments = extras
        val fragmentManager = supportFragmentManager
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // Reuse the fragment already shown in the content container, otherwise add the new one
        val existing = fragmentManager.findFragmentById(android.R.id.content)
        // After recreation the restored fragment is already in the container, so a new one is
        // added only when the container is empty or holds another class. In that case the instance
        // built above is discarded.
        if (existing == null || existing.javaClass != RechargeAccountFragment::class.java) {
            DialogUtils.addFragmentToContainer(fragmentManager, fragment, android.R.id.content, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow acts like a back press.
            android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
