/*
 * Follows the liveness flow that the stream page starts when a next guest joins. fromTheStream
 * supplies a handle to the live server and the flow activity, and acceptTheTerms accepts the terms
 * and returns the terms activity together with the intent that started it. Results pass between
 * activities only when the test hands them to the flow through its shadow, so the test delivers
 * each result itself: first the terms result, then the web check's result. It then expects the
 * flow to finish with RESULT_OK and the LIVE flow type.
 */
package io.wondrous.sns.verification

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonParser
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.web.JsCommunicationBridge
import com.selvetor.verification.web.ui.VerificationWebActivity
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import io.wondrous.sns.nextguest.NextGuestContestantView
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.verification.liveness.LivenessFlowActivity
import io.wondrous.sns.verification.terms.VerificationTermsActivity
import io.wondrous.sns.verification.terms.VerificationTermsEmailPopupFragment
import io.wondrous.sns.views.NextGameContestantView.ContentState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import io.wondrous.sns.verification.VerificationFromTheStream.acceptTheTerms
import io.wondrous.sns.verification.VerificationFromTheStream.fromTheStream

/**
 * The liveness flow that the stream page opens on the next guest join, to its result (VerificationFromTheStream).
 */
@RunWith(RobolectricTestRunner::class)
class NextGuestVerificationTest {

    /**
     * The whole body runs inside fromTheStream, which provides the server handle and the flow
     * activity.
     */
    @Test
    fun theLivenessFlowOpenedByTheNextGuestJoinGoesThroughTermsAndWebCheckToItsResult() = fromTheStream { live, flow ->
        val (termsActivity, terms) = acceptTheTerms(flow)
        assertTrue(LaunchedApp.settleUntil { termsActivity.isFinishing })
        // Accepting the terms must have recorded exactly one consent, "liveness", for user "u-7"
        // on the server.
        assertEquals(listOf("liveness"), live.verificationConsents("u-7"))
        assertEquals(Activity.RESULT_OK, shadowOf(termsActivity).resultCode)
        // Handing the terms result to the flow is what moves it on to request the web check.
        shadowOf(flow).receiveResult(terms, Activity.RESULT_OK, null)

        // awaitRequest waits for the flow to start VerificationWebActivity and gives back that
        // request, so its result can be delivered.
        val web = VerificationFromTheStream.awaitRequest(flow, VerificationWebActivity::class.java)
        shadowOf(flow).receiveResult(web, Activity.RESULT_OK, null)

        assertTrue(flow.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        // The flow type is read back from the result intent as a serializable extra and must be
        // LIVE.
        assertEquals(VerificationFlowType.LIVE, shadowOf(flow).resultIntent.getSerializableExtra("LIVENESS_FLOW_TYPE"))
    }
}
