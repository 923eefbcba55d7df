/*
 * Shows a face verification screen that has no skip button. onCreate sends the required flow type
 * argument into the view model. onViewCreated wires the verify button to start the terms screen
 * and keeps it enabled only while the model holds a flow type. The info text follows the model's
 * info stream through formatInfoText.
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

class LivenessFlowFragmentV2 : AbsLivenessFlowFragment<LivenessFlowFragmentV2>() {

    private val header by lazy {
        requireView().findViewById<TextView>(R.id.liveness_flow_face_verify_header)
    }

    private val info by lazy {
        requireView().findViewById<TextView>(R.id.liveness_flow_face_verify_info)
    }

    private val verifyBtn by lazy {
        requireView().findViewById<Button>(R.id.liveness_flow_face_verify_btn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was created without arguments, and a missing
        // value fails the cast.
        val arg = requireArguments().getSerializable("arg_flow_type") as VerificationFlowType
        viewModel.flowTypeSubject.onNext(arg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate( R.layout.sns_liveness_flow_v2_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeUI()
    }

    private fun initializeUI() {
        verification.init(this, this)
        verifyBtn.setOnClickListener { viewModel.flowTypeStream.value?.let { verification.launchTermsActivity(it) } }
        viewModel.infoStream.observe(viewLifecycleOwner, Observer { info?.text = formatInfoText(it) })
        viewModel.flowTypeStream.observe(viewLifecycleOwner, Observer {
            // Verify stays disabled until a flow type has been emitted, in line with the click
            // handler, which does nothing when there is no type.
            verifyBtn.isEnabled = it != null
        })
    }

    override fun createInjector(): FragmentInjector<LivenessFlowFragmentV2> {
        // Unlike the other screen, this one looks up the component from the fragment's own
        // context.
        return FragmentInjector { it.requireContext().getVerificationUiComponent().injectLivenessFragment(it) }
    }

    companion object
}
