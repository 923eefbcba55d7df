/*
 * Hosts the verification terms screen. onCreate themes the activity through the verification UI
 * component before calling super, then places a VerificationTermsFragment in the window's content
 * container. The fragment does the real work, including finishing this activity with a result.
 */
package io.wondrous.sns.verification.terms

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.Preconditions
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.verification.getVerificationUiComponent
import javax.inject.Inject

class VerificationTermsActivity : FragmentActivity() {

    @Inject
    lateinit var snsTheme: SnsTheme

    override fun onCreate(savedInstanceState: Bundle?) {

        // Inject this Activity
        snsTheme = getVerificationUiComponent().getSnsTheme()
        // The theme is applied before super.onCreate so that every view the activity creates,
        // including restored ones, uses it.
        snsTheme.applyTheme(this, 0)
        super.onCreate(savedInstanceState)
        val termsFragment = VerificationTermsFragment()
        val fragmentManager = supportFragmentManager
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // After a configuration change super.onCreate has already restored the earlier terms
        // fragment here, and the check below keeps a second copy from being stacked on it.
        val currentFragment = fragmentManager.findFragmentById(android.R.id.content)
        // Only add the fragment when it isn't already the one in the content container
        if (currentFragment == null || currentFragment.javaClass != VerificationTermsFragment::class.java) {
            FragmentUtils.addFragment(fragmentManager, termsFragment, android.R.id.content, VERIFICATION_TERMS_FRAGMENT_TAG)
        }
    }

    companion object {
        private const val VERIFICATION_TERMS_FRAGMENT_TAG = "VERIFICATION_TERMS_FRAGMENT_TAG"
    }
}
