package io.wondrous.sns.followers

import android.os.Bundle
import android.view.MenuItem

import com.meetme.util.android.Preconditions
import com.meetme.util.android.DialogUtils

import io.wondrous.sns.fragment.BaseFragmentActivity

class FavoritesActivity : BaseFragmentActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Intent extras become the fragment's arguments unchanged.
        val fragment: FavoritesFragment = FavoritesFragment()
        fragment.arguments = intent.extras
        val fragmentManager = supportFragmentManager
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // keep a fragment of the same type already in the content container, otherwise add the new one
        val existing = fragmentManager.findFragmentById(android.R.id.content)
        // After recreation the fragment manager restores the earlier fragment. A new one is added
        // only when the container holds no FavoritesFragment.
        if (existing == null || existing.javaClass != FavoritesFragment::class.java) {
            DialogUtils.addFragment(fragmentManager, fragment, android.R.id.content, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up navigation behaves like back.
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
