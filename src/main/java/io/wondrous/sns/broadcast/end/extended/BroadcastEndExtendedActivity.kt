/*
 * Shows one BroadcastEndExtendedFragment inside the fragment_container of this activity's layout,
 * and passes it the user id string taken from the launching intent.
 */
package io.wondrous.sns.broadcast.end.extended

import android.os.Bundle
import com.meetme.util.android.BundleArgs
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.BaseFragmentActivity

class BroadcastEndExtendedActivity : BaseFragmentActivity() {

    companion object {

        /**
         * The same key is read from the launching intent and written into the fragment's
         * arguments.
         */
        const val ARG_TMG_USER_ID = "arg_tmg_user_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_broadcast_end_deeplink)

        // After recreation the fragment manager restores the existing fragment, so it is added
        // only on the first creation to avoid a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(
                        R.id.fragment_container,
                        BroadcastEndExtendedFragment().apply {
                            // The launching intent must carry ARG_TMG_USER_ID, because !! throws
                            // when the extra is missing.
                            arguments = BundleArgs.createStringBundle(
                                ARG_TMG_USER_ID,
                                intent.getStringExtra(ARG_TMG_USER_ID)!!
                            )
                        }
                    )
                    .commit()
        }
    }
}
