/*
 * Builds the live stream setup from VerificationFromTheStream with the e-mail consent switched on,
 * accepts the terms through acceptTheTerms, and then works the e-mail popup that the terms screen
 * shows. The popup's send button is checked against an empty address, a malformed one and a full
 * one. The test then sends the consent and waits until the terms screen shows the line saying
 * where it went.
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
 * The terms that the liveness flow opens, with the e-mail consent the config asks for (VerificationFromTheStream).
 */
@RunWith(RobolectricTestRunner::class)
class VerificationTermsFromTheStreamTest {

    @Test
    fun theTermsRefuseAnEmptyOrMalformedEmailBeforeTheConsentIsSentThere() = fromTheStream(consentViaEmail = true) { _, flow ->
        val termsActivity = acceptTheTerms(flow).first
        // The popup appears only after the get-started tap has been processed, so its tag is
        // awaited first; the cast below would fail on null if the popup were looked up too early.
        assertTrue(LaunchedApp.settleUntil { termsActivity.supportFragmentManager.findFragmentByTag("VerificationTermsEmailPopup") != null })
        val popup = termsActivity.supportFragmentManager.findFragmentByTag("VerificationTermsEmailPopup") as VerificationTermsEmailPopupFragment
        // An empty address must leave send disabled.
        popup.emailInputEditText.setText("")
        assertFalse(popup.sendEmailButton.isEnabled)
        // An address whose domain has no dot, such as kim@example, is refused as well.
        popup.emailInputEditText.setText("kim@example")
        assertFalse(popup.sendEmailButton.isEnabled)
        // Each check comes straight after setText with no settling, so the test relies on the
        // button state following the text at once.
        popup.emailInputEditText.setText("kim@example.com")
        assertTrue(popup.sendEmailButton.isEnabled)

        // The confirmation line shows only after the send has gone through, so it is awaited
        // rather than checked right away.
        popup.sendEmailButton.performClick()
        val sent = termsActivity.findViewById<TextView>(R.id.sns_verification_consent_sent_to_email)
        assertTrue(LaunchedApp.settleUntil { sent.visibility == View.VISIBLE })
    }
}
