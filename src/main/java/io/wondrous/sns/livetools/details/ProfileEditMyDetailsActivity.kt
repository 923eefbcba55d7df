package io.wondrous.sns.livetools.details

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentFactory
import injection.Injector
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.profile.edit.details.ProfileEditMyDetailsFragment
import javax.inject.Inject

class ProfileEditMyDetailsActivity : BaseFragmentActivity() {

    @Inject
    lateinit var fragmentFactory: FragmentFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and setting the factory must both precede super.onCreate, which recreates
        // saved fragments through that factory.
        Injector.get(this).profileEditMyDetailsBuilder()
            .activity(this)
            .build()
            .inject(this)

        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on first creation; after a restore the fragment manager has already re-added the
        // fragment.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, ProfileEditMyDetailsFragment::class.java, null)
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
