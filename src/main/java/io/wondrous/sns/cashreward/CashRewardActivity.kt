/*
 * Hosts the cash reward screen. It builds a fragment factory that creates CashRewardFragment with
 * an injected view model factory, installs that factory, then inflates the layout and makes the
 * toolbar's up button act as back.
 */
package io.wondrous.sns.cashreward

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.BaseFragmentActivity
import javax.inject.Provider
import sns.androidx.fragment.CompositeFragmentFactory
import sns.cashreward.CashRewardFragment
import sns.dagger.fragment.SnsDaggerFragmentFactory

class CashRewardActivity : BaseFragmentActivity() {

    companion object {

    }

    lateinit var fragmentFactory : FragmentFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        val viewModelFactory = Injector.get(this).viewModelFactory()
        fragmentFactory = CompositeFragmentFactory(listOf(SnsDaggerFragmentFactory(
            mapOf(CashRewardFragment::class.java to Provider { CashRewardFragment(viewModelFactory) }))))
        // The factory must be set before super.onCreate, because that call may recreate saved
        // fragments, and CashRewardFragment can only be built through this factory since it needs
        // its constructor argument.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_cashreward)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up is handled like back, and returning true marks the click as consumed.
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
