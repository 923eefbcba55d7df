/*
 * Hosts the content guidelines dialog and returns its answer as this activity's result. An
 * acceptance is stored under KEY_HAS_ACCEPTED, so the dialog pre-checks its box next time.
 */
package io.wondrous.sns.contentguidelines

import android.os.Bundle
import io.wondrous.sns.fragment.BaseFragmentActivity
import com.meetme.util.android.PreferenceUtils

class ContentGuidelinesActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_TOS_URL = "ContentGuidelinesActivity.EXTRA_TOS_URL"

        const val EXTRA_GUIDELINES_URL = "ContentGuidelinesActivity.EXTRA_GUIDELINES_URL"

        const val KEY_HAS_ACCEPTED = "ContentGuidelinesActivity.KEY_HAS_ACCEPTED"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val requireIntent = requireNotNull(intent)
        val tosUrl = requireIntent.getStringExtra(EXTRA_TOS_URL)
        // A missing guidelines URL throws, while a missing terms URL only leaves that text
        // unlinked.
        val guidelinesUrl = requireIntent.getStringExtra(EXTRA_GUIDELINES_URL)!!
        val fragment = ContentGuidelinesFragment.newInstance(guidelinesUrl, tosUrl)
        supportFragmentManager.setFragmentResultListener(
            ContentGuidelinesFragment.REQUEST_KEY,
            this
        ) { _, result ->
            // The guidelines' answer is the screen's result; an acceptance is remembered.
            val resultCode = result.getInt(ContentGuidelinesFragment.RESULT_KEY)
            if (resultCode == RESULT_OK) PreferenceUtils.putBoolean(this, KEY_HAS_ACCEPTED, true)
            setResult(resultCode)
            finish()
        }
        // The dialog is shown only on a fresh start. After recreation the fragment manager
        // restores it, and the listener above is registered again to catch its result.
        if (savedInstanceState == null) fragment.show(supportFragmentManager, "sns:guidelines")
    }
}
