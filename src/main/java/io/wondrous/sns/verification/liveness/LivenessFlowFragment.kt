/*
 * Shows the face verification screen for one flow type. onCreate pushes the type from the
 * arguments into the view model. Once the view is created, the fragment observes the model's info
 * and flow-type streams to fill the info text and the skip label. Verify starts the terms screen
 * for the current type, and skip closes the activity.
 */
package io.wondrous.sns.verification.liveness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.selvetor.verification.model.VerificationFlowType
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.verification.getVerificationUiComponent

class LivenessFlowFragment : AbsLivenessFlowFragment<LivenessFlowFragment>() {

    /**
     * Views are resolved on first access and need the fragment's view to exist, so they are only
     * touched from onViewCreated onward.
     */
    private val header by lazy {
        requireNotNull(view).findViewById<TextView>(R.id.liveness_flow_face_verify_header)
    }

    private val info by lazy {
        requireNotNull(view).findViewById<TextView>(R.id.liveness_flow_face_verify_info)
    }

    private val skipBtn by lazy {
        requireNotNull(view).findViewById<TextView>(R.id.liveness_flow_face_verify_skip)
    }

    private val verifyBtn by lazy {
        requireNotNull(view).findViewById<Button>(R.id.liveness_flow_face_verify_btn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow type argument is required: if there are no arguments or no value, casting null
        // to the non-null type throws.
        val arg = arguments?.getSerializable("arg_flow_type") as VerificationFlowType
        viewModel.flowTypeSubject.onNext(arg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate( R.layout.sns_liveness_flow_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeUI()
    }

    private fun initializeUI() {
        verification.init(this, this)
        viewModel.infoStream.observe(viewLifecycleOwner, Observer { data ->
            data?.let {
                info.text = formatInfoText(data)
            }
        })
        viewModel.flowTypeStream.observe(viewLifecycleOwner, Observer {
            // BLOCKED_FOR_ACTION_REGISTRATION labels skip with the create-profile-later text,
            // while LIVE and every other type use the regular skip text.
            val text = when (it) {
                VerificationFlowType.BLOCKED_FOR_ACTION_REGISTRATION -> R.string.profile_create_profile_later
                VerificationFlowType.LIVE -> R.string.sns_live_liveness_flow_skip_button
                else -> R.string.sns_live_liveness_flow_skip_button
            }
            skipBtn.text = getString(text)
        })

        skipBtn.setOnClickListener { requireActivity().finish() }
        // Verifying starts with the terms; their result (111) launches the liveness check.
        verifyBtn.setOnClickListener { viewModel.flowTypeStream.value?.let { verification.launchTermsActivity(it) } }
    }

    override fun createInjector(): FragmentInjector<LivenessFlowFragment> {
        // The component comes from the hosting activity, which must be attached when injection
        // runs.
        return FragmentInjector { activity!!.getVerificationUiComponent().injectLivenessFragment(it) }
    }

    companion object

}
