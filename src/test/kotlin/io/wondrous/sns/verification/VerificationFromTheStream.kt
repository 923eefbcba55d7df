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
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The verification as the signed-in app opens it: a viewer of a live broadcast with a next guest
 * game taps join on the stream page; the gateway answers that they have to verify first (423), and
 * the page opens the liveness flow, which leads through the terms and the web check (the live
 * config asks for the web verification, as the gateway's config would). One test a class: the
 * stream page runs once a process, as in the other stream tests.
 */
object VerificationFromTheStream {

    /** Kim joins Lea's next guest line on the stream page and is sent to the liveness flow. */
    private fun livenessFlowFromTheStream(live: SnsLiveStandInServer, mira: MiraSsoStandInServer, consentViaEmail: Boolean): ActivityController<LivenessFlowActivity> {
        live.addUser("u-7", "none", "Kim")
        live.addUser("u-9", "none-9", "Lea")
        live.startBroadcast("u-9", "b2", viewers = 12)
        live.setConfig(JsonParser.parseString("""{"verification": {"termsUrl": "${live.apiUrl}verification/terms",
            "shouldUseWeb": true, "sendConsentViaEmail": $consentViaEmail}}""").asJsonObject)
        // Lea runs a next guest game on her broadcast; Kim has to verify before she joins
        live.tmgData("none-9").nextGuest().getGuestId("b2", null, null).blockingGet()
        live.mustVerify("u-7")
        System.setProperty("calrivex.live.url", live.apiUrl)
        signedInBefore(mira)
        val app = LaunchedApp.application
        app.runStartupInitializers()
        val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
            LiveStreamActivity.createIntent(app, "b2")).setup().get()
        LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }
        // the page shows the game's box, waiting for its next guest, and the viewer can join once
        // the viewer's video of the broadcast is subscribed (the streaming that reports it to the
        // game is not in the build: reported here, again until the page has taken it in)
        val nextGuest = ViewModelProvider(screen)[LiveNextGuestViewModel::class.java]
        val box = screen.findViewById<NextGuestContestantView>(R.id.sns_next_guest_contestant_view)
        var reports = 0
        val waiting = LaunchedApp.settleUntil(20_000) {
            if (reports++ % 20 == 0) nextGuest.onViewerSubscribed(7)
            box.visibility == View.VISIBLE && box.currentUserCanJoinGame && box.currentContentState == ContentState.WAITING
        }
        assertTrue("box shown ${box.visibility == View.VISIBLE}, can join ${box.currentUserCanJoinGame}, ${box.currentContentState}", waiting)
        val join = box.findViewById<View>(R.id.sns_next_game_action_hint)
        assertEquals(View.VISIBLE, join.visibility)
        join.performClick()
        assertEquals(LivenessFlowActivity::class.java.name, LaunchedApp.awaitStartRequest(20_000).component?.className)
        return LaunchedApp.startRequested(LivenessFlowActivity::class.java)
    }

    /** Waits until [activity]'s screens ask to start [type] for a result; that request (others are passed over). */
    fun awaitRequest(activity: Activity, type: Class<*>): android.content.Intent {
        var found: android.content.Intent? = null
        assertTrue(LaunchedApp.settleUntil {
            found = found ?: generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent }
                .firstOrNull { it.component?.className == type.name }
            found != null
        })
        return found!!
    }

    /** The flow's verify button opens the terms; both boxes are ticked and "get started" tapped (the terms and their request). */
    fun acceptTheTerms(flow: Activity): Pair<VerificationTermsActivity, android.content.Intent> {
        val info = flow.findViewById<TextView>(R.id.liveness_flow_face_verify_info)
        assertTrue(LaunchedApp.settleUntil { info.text.toString() == flow.getString(R.string.sns_liveness_flow_info_live) })
        flow.findViewById<Button>(R.id.liveness_flow_face_verify_btn).performClick()
        val terms = shadowOf(flow).nextStartedActivityForResult
        assertEquals(VerificationTermsActivity::class.java.name, terms.intent.component!!.className)
        val termsActivity = Robolectric.buildActivity(VerificationTermsActivity::class.java, terms.intent).setup().get()
        termsActivity.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_terms).isChecked = true
        val getStarted = termsActivity.findViewById<Button>(R.id.sns_verification_terms_get_started_btn)
        assertFalse(getStarted.isEnabled)
        termsActivity.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_consents).isChecked = true
        assertTrue(getStarted.isEnabled)
        assertTrue(LaunchedApp.settleUntil { getStarted.hasOnClickListeners() })
        getStarted.performClick()
        return termsActivity to terms.intent
    }

    fun fromTheStream(consentViaEmail: Boolean = false, block: (SnsLiveStandInServer, Activity) -> Unit) {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                try {
                    block(live, livenessFlowFromTheStream(live, mira, consentViaEmail).get())
                } finally {
                    System.clearProperty("calrivex.live.url")
                }
            }
        }
    }
}
