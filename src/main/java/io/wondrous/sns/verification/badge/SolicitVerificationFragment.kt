/*
 * Shows the verification prompt, with the title and message taken from its arguments. The button
 * calls the permission helper with request code 113 and records a click. Showing the view records
 * a blocker impression; both events are tagged with the source argument. Results arrive in
 * onActivityResult: 111 or the try-again id launches liveness verification, 112 opens the
 * badge-flow terms, and 113 completes the flow, each only on RESULT_OK. Completion sets RESULT_OK
 * on the host activity and finishes it, and the manager is reset when the fragment is destroyed.
 */
package io.wondrous.sns.verification.badge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.permission.VerificationPermission
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.verification.VerificationListener
import io.wondrous.sns.verification.VerificationManager
import io.wondrous.sns.verification.common.VerificationBaseFragment
import io.wondrous.sns.verification.tracking.VerificationUiTracker
import javax.inject.Inject

class SolicitVerificationFragment : VerificationBaseFragment<SolicitVerificationFragment>(), VerificationListener {

    @Inject
    internal lateinit var verificationManager: VerificationManager
    @Inject
    internal lateinit var tracker: VerificationUiTracker
    @Inject
    internal lateinit var verificationPermission: VerificationPermission

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_solicit_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            view.findViewById<TextView>(R.id.solicit_verification_title).text = getString(TITLE_KEY)
            view.findViewById<TextView>(R.id.solicit_verification_message).text = getString(MESSAGE_KEY)
        }

        // The fragment implements VerificationListener and hands itself to the manager here. It is
        // paired with reset() in onDestroy.
        verificationManager.init(this, this)

        // Read once and captured by the click listener, so a null source reaches the tracker
        // unchanged.
        val source = arguments?.getString(SOURCE_KEY)
        view.findViewById<Button>(R.id.solicit_verification_button)
            .setOnClickListener {
                verificationPermission.givePermission(this, 113)
                tracker.trackVerifyClicked(source)
            }

        tracker.trackBlockerShown(source)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A matched code whose result is not RESULT_OK is ignored. Codes with no branch of their
        // own go to the superclass.
        when (requestCode) {
            111,
            R.id.sns_verification_failed_try_again -> {
                if (resultCode == Activity.RESULT_OK) {
                    verificationManager.launchLivenessVerification()
                }
            }
            112 -> {
                if (resultCode == Activity.RESULT_OK) {
                    verificationManager.launchTermsActivity(VerificationFlowType.FOR_BADGE)
                }
            }
            113 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onVerificationComplete()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        verificationManager.reset()
        super.onDestroy()
    }

    override fun createInjector(): FragmentInjector<SolicitVerificationFragment> {
        return SolicitVerificationFragmentInjector(this)
    }

    override fun onVerificationComplete() {
        requireActivity().run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Argument keys that SolicitVerificationActivity fills when it builds this fragment.
         */
        val TITLE_KEY = "SolicitVerificationFrag" + ".title"
        val MESSAGE_KEY = "SolicitVerificationFrag" + ".message"
        val SOURCE_KEY = "SolicitVerificationFrag" + ".source"
    }
}
