/*
 * Takes the liveness flow past the terms and into the web verification. After acceptTheTerms, the
 * terms screen must finish and its OK result is handed to the flow by hand. The flow must then ask
 * to start VerificationWebActivity. That screen is built from the captured intent with camera
 * permission granted. Its WebView must load the injected config and API domain, and a result event
 * passed to the JavaScript bridge must finish it with RESULT_OK.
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
 * The web check that the liveness flow opens after the terms (VerificationFromTheStream).
 */
@RunWith(RobolectricTestRunner::class)
class VerificationWebFromTheStreamTest {

    @Test
    fun theWebCheckThatTheFlowOpensGetsItsConfigAndFinishesOnThePagesResult() = fromTheStream { _, flow ->
        val (termsActivity, terms) = acceptTheTerms(flow)
        // Robolectric does not pass results between activities by itself, so the test waits for
        // the terms screen to finish and then gives its result to the flow with receiveResult,
        // using the same intent the flow started it with.
        assertTrue(LaunchedApp.settleUntil { termsActivity.isFinishing })
        shadowOf(flow).receiveResult(terms, Activity.RESULT_OK, null)
        // awaitRequest drains the flow's started-for-result queue until the web activity's request
        // turns up, skipping any other requests.
        val request = VerificationFromTheStream.awaitRequest(flow, VerificationWebActivity::class.java)

        // The permission is granted before setup, so the web screen already has it when it starts.
        shadowOf(LaunchedApp.application).grantPermissions(Manifest.permission.CAMERA)
        val web = Robolectric.buildActivity(VerificationWebActivity::class.java, request).setup().get()
        val webView = web.findViewById<android.webkit.WebView>(R.id.sns_verification_web_view)
        // The injected script is part of the loaded URL string, so the config assignment is
        // searched for there, for up to 20 seconds.
        assertTrue(LaunchedApp.settleUntil(20_000) { shadowOf(webView).lastLoadedUrl?.contains("window.__VTP_CONFIG__ = ") == true })
        assertTrue(shadowOf(webView).lastLoadedUrl!!.contains("window.__VTP_API_DOMAIN__ = \"localhost\""))

        // The bridge registered under that name is taken from the shadow WebView, so the test can
        // send events as the page would.
        val bridge = shadowOf(webView).getJavascriptInterface("JsCommunicationBridge") as JsCommunicationBridge
        // A result event with success true and error_code 0 must make the web screen finish with
        // RESULT_OK.
        bridge.handleEvent("""{"type":"result","payload":{"success":true,"error_code":0,"error_msg":""}}""")
        assertTrue(LaunchedApp.settleUntil { web.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
    }
}
