/*
 * Hosts the currency purchase screen: it builds a fragment factory and a themed style, installs
 * both before the activity restores its state, shows a fallback toolbar if needed, and then waits
 * for a purchase result from its fragments. The fragment result listener decides whether the
 * screen closes, and the Up button always closes it.
 */
package sns.payments.google.recharge

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Provider
import sns.payments.google.recharge.di.RechargeFragmentFactory

class GooglePurchaseCurrencyActivity : AppCompatActivity() {
    lateinit var fragmentFactory: FragmentFactory

    lateinit var snsTheme: SnsTheme

    /**
     * Applying the theme and installing the fragment factory before super.onCreate matters,
     * because super.onCreate recreates saved fragments through that factory and the layout is
     * inflated with the theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        getGoogleRechargeComponent().activityComponentFactory()
        val providers = mapOf<Class<out Fragment>, Provider<Fragment>>(
            GooglePaymentsFragment::class.java to Provider<Fragment> { GooglePaymentsFragment() }
        )
        fragmentFactory = RechargeFragmentFactory(
            providers
        )
        snsTheme = SnsFeatureTheme(R.attr.snsGooglePurchaseCurrencyStyle, R.style.Sns_PurchaseCurrency_Overlay_Vpaas)

        snsTheme.applyTheme(this, 0)
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_purchase_currency_activity)

        val toolbar = findViewById<View>(R.id.sns_toolbar) as Toolbar
        // The layout's toolbar is only shown when the theme brings no action bar of its own
        toolbar.isVisible = supportActionBar == null
        val actionBar = supportActionBar ?: run {
            setSupportActionBar(toolbar)
            // setSupportActionBar has just installed the toolbar, so the action bar is non-null
            // here.
            supportActionBar!!
        }
        actionBar.setDisplayHomeAsUpEnabled(true)

        // The listener is tied to this activity's lifecycle and only receives results posted under
        // this exact key.
        supportFragmentManager.setFragmentResultListener(
            "fragment:purchase_currency:result_key",
            this
        ) { _, result ->
            // A purchase, or a failure that can't be retried, ends the screen; after a cancelled
            // purchase the products stay.
            when (val purchase = result.get("fragment:purchase_currency:result")) {
                GooglePaymentsFragment.PurchaseResult.Success -> {
                    // Only a successful purchase reports RESULT_OK; the other ways of finishing
                    // leave the activity's default result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is GooglePaymentsFragment.PurchaseResult.Failure -> if (!purchase.isRecoverable) finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object
}
