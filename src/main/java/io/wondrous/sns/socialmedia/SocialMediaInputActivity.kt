/*
 * Hosts SocialMediaInputFragment in the shared fragment container layout, with the same theme,
 * toolbar and Up handling as SocialMediaActivity. It also defines the request code and the result
 * extra key that SocialMediaFragment uses to start this screen and read its result.
 */
package io.wondrous.sns.socialmedia

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.extensions.applyFlag

class SocialMediaInputActivity : BaseFragmentActivity() {

    companion object {
        /**
         * SocialMediaFragment uses this request code to start the screen and to recognise its
         * result.
         */
        const val REQUEST_CODE = 1
        /**
         * SocialMediaFragment reads the UpdateUserNameInfo result from the returned Intent under
         * this extra key.
         */
        const val EXTRA_SOCIAL_MEDIA_USER_NAME_RESULT = "arg_social_media_user_name_result"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AttrResolver.applyTheme(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.sns_activity_fragment_container)

        // Use the layout's toolbar only when the theme does not already provide an action bar
        if (supportActionBar == null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.sns_toolbar))
        } else {
            findViewById<View>(R.id.sns_toolbar).applyFlag(false)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fm: FragmentManager = supportFragmentManager
        val f: Fragment = SocialMediaInputFragment()

        Preconditions.checkNotNull(fm, "Please initialize fragment manager first!")
        // Add fragment to the activity
        val fExisting: Fragment? = fm.findFragmentById(R.id.fragment_container)
        // A new fragment is added only when no fragment of this class is already restored in the
        // container. Unlike SocialMediaActivity, no reference to the fragment is kept.
        if (fExisting == null || fExisting.javaClass != f.javaClass) {
            DialogUtils.showFragment(fm, f, R.id.fragment_container, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                // Up acts as Back, so leaving this way follows the activity's normal back
                // handling.
                onBackPressed()
                return true

            }
        }

        return super.onOptionsItemSelected(item)
    }

}
