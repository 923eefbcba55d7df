/*
 * Hosts the liveness flow chosen by the flow type in the launching intent. onCreate applies the
 * theme and then picks the fragment: LIVE shows the toolbar and LivenessFlowFragmentV2, and every
 * other type hides it and uses LivenessFlowFragment. The fragment is added only when the container
 * does not already hold one of the same class. Back and the toolbar home button ask the fragment,
 * through OnBackPressedListener, whether leaving is allowed.
 */
package io.wondrous.sns.verification.liveness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.Preconditions
import com.selvetor.verification.model.VerificationFlowType
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.util.OnBackPressedListener
import io.wondrous.sns.verification.getVerificationUiComponent

internal class LivenessFlowActivity : AppCompatActivity() {

    lateinit var snsTheme: SnsTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        snsTheme = getVerificationUiComponent().getSnsTheme()
        // The theme is applied before super.onCreate and setContentView, so the views are inflated
        // with it.
        snsTheme.applyTheme(this, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_verification_activity_layout)

        val toolbar = findViewById<Toolbar>(R.id.sns_liveness_toolbar)

        // Throws if the extra is missing, because the cast targets a non-null type; createIntent
        // always sets it.
        val flowType: VerificationFlowType = intent.getSerializableExtra("LIVENESS_FLOW_TYPE") as VerificationFlowType

        var frag: Fragment
        if (flowType == VerificationFlowType.LIVE) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.show()

            frag = LivenessFlowFragmentV2()
            frag.arguments = Bundle().apply {
                putSerializable("arg_flow_type", flowType)
            }
        } else {
            supportActionBar?.hide()
            toolbar.visibility = View.GONE

            frag = LivenessFlowFragment()
            frag.arguments = Bundle().apply {
                putSerializable("arg_flow_type", flowType)
            }
        }


        Preconditions.checkNotNull(supportFragmentManager, "Please initialize fragment manager first!")
        val fragment = supportFragmentManager.findFragmentById(R.id.sns_verification_fragment_container)
        // After recreation the fragment manager restores the earlier fragment, so an instance of
        // the same class is left in place rather than added a second time.
        if (fragment?.javaClass != frag.javaClass) {
            FragmentUtils.addFragment(supportFragmentManager, frag, R.id.sns_verification_fragment_container, "LIVENESS_FLOW_FRAGMENT_TAG")
        }
    }

    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentById(R.id.sns_verification_fragment_container)
        // A fragment whose handlesBackPress is false swallows back; containers without such a
        // fragment fall through to the default.
        if (frag is OnBackPressedListener && !frag.handlesBackPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val fragment = supportFragmentManager.findFragmentById(R.id.sns_verification_fragment_container)
            if (fragment is OnBackPressedListener) {
                // Home finishes the activity only when the fragment allows leaving; otherwise the
                // click goes on to super.
                if (fragment.handlesBackPress()) {
                    finish()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * @param flowType [VerificationFlowType] enum indicating which flow we are acting on
         */
        @JvmStatic
        fun createIntent(context: Context, flowType: VerificationFlowType): Intent {
            val intent = Intent(context, LivenessFlowActivity::class.java)
            // The same key onCreate reads and the fragment puts back into the result intent.
            intent.putExtra("LIVENESS_FLOW_TYPE", flowType)
            return intent
        }
    }
}
