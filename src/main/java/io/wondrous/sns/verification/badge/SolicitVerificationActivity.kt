/*
 * Hosts the screen that asks the user to verify. It injects and applies a theme, sets up a toolbar
 * with up navigation, and shows SolicitVerificationFragment. The fragment is built from the title,
 * message and source intent extras, and source may be null. The up button is handled as a back
 * press.
 */
package io.wondrous.sns.verification.badge

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.util.extensions.letBoth
import io.wondrous.sns.verification.getVerificationUiComponent
import javax.inject.Inject

class SolicitVerificationActivity : AppCompatActivity()  {

    @Inject lateinit var snsTheme: SnsTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because snsTheme is lateinit and is read on the next line. The
        // theme is applied before super.onCreate and setContentView so that the layout is inflated
        // with it.
        getVerificationUiComponent().injectActivity(this)
        snsTheme.applyTheme(this, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_verification_activity_layout)

        val toolbar = findViewById<Toolbar>(R.id.sns_liveness_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()

        letBoth (
                intent.getStringExtra(TITLE_KEY),
                intent.getStringExtra(MESSAGE_KEY)
        ) { title, message ->
            val source = intent.getStringExtra(SOURCE_KEY)
            val fragmentManager = supportFragmentManager
            var fragment: Fragment = SolicitVerificationFragment().apply {
                arguments = Bundle().apply {
                    putString(SolicitVerificationFragment.TITLE_KEY, title)
                    putString(SolicitVerificationFragment.MESSAGE_KEY, message)
                    putString(SolicitVerificationFragment.SOURCE_KEY, source)
                }
            }
            Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
            // reuse the fragment already shown in the container, otherwise add the new one
            val existing = fragmentManager.findFragmentById(R.id.sns_verification_fragment_container)
            // Compares exact classes, so a SolicitVerificationFragment already in the container,
            // such as one restored after a configuration change, is kept instead of a second copy
            // being added on top.
            if (existing != null && existing.javaClass == SolicitVerificationFragment::class.java) {
                fragment = existing
            } else {
                FragmentUtils.addFragment(
                    fragmentManager,
                    fragment,
                    R.id.sns_verification_fragment_container,
                    "SolicitVerificationActivity"
                )
            }
            fragment
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Up is routed to back handling, so it closes this activity instead of navigating to a
            // parent screen.
            item.itemId == android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        /**
         * Keys of the intent extras that onCreate reads.
         */
        private const val TITLE_KEY = "SolicitVerificationActivity.title"
        private const val MESSAGE_KEY = "SolicitVerificationActivity.message"
        private const val SOURCE_KEY = "SolicitVerificationActivity.source"
    }
}
