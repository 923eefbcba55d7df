/*
 * Turns SnsTracker analytics calls into typed event models and hands them to an EventsRepository.
 * trackEvent matches the incoming AnalyticsEvent against TrackingEvent constants or the two pause
 * event classes, reads that event's keys from the Bundle, builds the matching Sns model and
 * publishes it. A missing required string or object drops the event silently. Missing numbers and
 * flags fall back to the Bundle defaults of 0 or false, so those events are still sent. The
 * companion resolveFeedTab converts serialized LiveFeedTab values into string labels for tab
 * clicks. The only state is the repository, so each call stands alone.
 */
package io.wondrous.sns.events

import android.os.Bundle
import android.os.Parcelable
import io.wondrous.sns.data.events.EventsRepository
import io.wondrous.sns.data.events.model.SnsBroadcastImpressionsEvent
import io.wondrous.sns.data.events.model.SnsBroadcastPauseEndEvent
import io.wondrous.sns.data.events.model.SnsBroadcastPauseStartEvent
import io.wondrous.sns.data.events.model.SnsEventConsumablesItemUsed
import io.wondrous.sns.data.events.model.SnsEventCorrelationInfo
import io.wondrous.sns.data.events.model.SnsEventEarnCreditsOpened
import io.wondrous.sns.data.events.model.SnsEventFeedTabClicked
import io.wondrous.sns.data.events.model.SnsEventGiftMenuOpened
import io.wondrous.sns.data.events.model.SnsEventInboxRequestAction
import io.wondrous.sns.data.events.model.SnsEventInboxRequestView
import io.wondrous.sns.data.events.model.SnsEventLiveFaceDetection
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastEnd
import io.wondrous.sns.data.events.model.SnsEventRechargeMenuOpened
import io.wondrous.sns.data.events.model.SnsEventRibbonTap
import io.wondrous.sns.data.events.model.SnsEventScreenView
import io.wondrous.sns.data.events.model.SnsEventStreamerSettingsMenuItemInteracted
import io.wondrous.sns.data.events.model.SnsListItemSelected
import io.wondrous.sns.data.events.model.SnsLiveOnboardingNueStepCompleted
import io.wondrous.sns.data.events.model.SnsLiveOnboardingStreamerStepCompleted
import io.wondrous.sns.data.events.model.SnsLiveOnboardingViewerStepCompleted
import io.wondrous.sns.data.events.model.SnsScheduledShowsActionClicked
import io.wondrous.sns.data.events.model.SnsScheduledShowsCalendarClicked
import io.wondrous.sns.data.events.model.SnsScheduledShowsLiveOpened
import io.wondrous.sns.data.events.model.SnsScheduledShowsStartBroadcast
import io.wondrous.sns.data.events.model.SnsScheduledShowsTabSelected
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.AnalyticsEvent

/**
 * Only trackEvent is overridden; all conversion happens in its single when block.
 */
class TmgEventsTracker(eventsRepo: EventsRepository) : SnsTracker() {

    /**
     * Receives every built event, through publishEvent or, for ongoing view-end events, through
     * onBroadcastEnd.
     */
    private val eventsRepository: EventsRepository = eventsRepo

    override fun trackEvent(event: AnalyticsEvent, params: Bundle) {
        // Constant branches match by equality with TrackingEvent values and the is branches match
        // by class. The when is a statement with no else, so any other event returns without
        // publishing. Each `?: return` leaves trackEvent at once, dropping that event.
        when (event) {

            TrackingEvent.ANNOUNCEMENT_ITEM_CLICK -> {
                // Without an item_name nothing is published; a missing position reads as 0 from
                // the Bundle.
                params.getString("item_name")?.let {
                    val itemIndex = params.getInt("position")
                    // The fixed list name "event-ribbon" and action "click" come before the item
                    // name and index.
                    eventsRepository.publishEvent(
                        SnsListItemSelected(
                            "event-ribbon",
                            "click",
                            it,
                            itemIndex
                        )
                    )
                }
            }

            TrackingEvent.FEED_TAB_CLICKED -> {
                // fromTab may be missing and is passed on as null, but a missing or unmapped toTab
                // drops the event. Example: fromTab NEARBY and toTab FOLLOWING publish ("nearby",
                // "favorites").
                val fromTab = resolveFeedTab(params, "fromTab")
                val toTab = resolveFeedTab(params, "toTab") ?: return
                eventsRepository.publishEvent(SnsEventFeedTabClicked(fromTab, toTab))
            }

            TrackingEvent.GIFT_MENU_OPENED_FROM_BATTLES, TrackingEvent.GIFT_MENU_OPENED_FROM_CHAT, TrackingEvent.GIFT_MENU_OPENED_FROM_GUEST, TrackingEvent.GIFT_MENU_OPENED_FROM_VIDEO_CALL, TrackingEvent.LIVE_OPENED_GIFT_MENU -> {
                // The outer branch already limits event to these five values, so each maps to one
                // source label, e.g. GIFT_MENU_OPENED_FROM_VIDEO_CALL becomes "one_on_one".
                val source = when (event) {
                    TrackingEvent.GIFT_MENU_OPENED_FROM_BATTLES -> "battles"
                    TrackingEvent.GIFT_MENU_OPENED_FROM_CHAT -> "chat"
                    TrackingEvent.GIFT_MENU_OPENED_FROM_GUEST -> "guest"
                    TrackingEvent.GIFT_MENU_OPENED_FROM_VIDEO_CALL -> "one_on_one"
                    TrackingEvent.LIVE_OPENED_GIFT_MENU -> "live"
                    else -> return
                }
                eventsRepository.publishEvent(SnsEventGiftMenuOpened(source))
            }

            TrackingEvent.EARN_CREDITS_OPENED -> {
                // Carries no parameters, so the Bundle is not read.
                eventsRepository.publishEvent(SnsEventEarnCreditsOpened())
            }

            // The three action events share one payload; which action happened comes from
            // inbox_action_type in the Bundle, not from the matched constant.
            TrackingEvent.INBOX_REQUEST_REPLIED, TrackingEvent.INBOX_REQUEST_READ, TrackingEvent.INBOX_REQUEST_DELETED -> {
                // Five strings are required and any missing one drops the event.
                val inboxType = params.getString("inbox_type") ?: return
                val conversationId = params.getString("conversation_id") ?: return
                // getLong yields 0 when message_timestamp is absent, so the event is still sent
                // with a zero timestamp.
                val messageTimestamp = params.getLong("message_timestamp")
                val messageId = params.getString("message_id") ?: return
                val requestFromUserId = params.getString("request_from_userid") ?: return
                val inboxActionType = params.getString("inbox_action_type") ?: return
                // Bundle keys are renamed here, e.g. request_from_userid fills messageFromUserid
                // and inbox_type fills inbox.
                eventsRepository.publishEvent(
                    SnsEventInboxRequestAction(
                        inbox = inboxType,
                        inboxAction = inboxActionType,
                        conversationId = conversationId,
                        messageTimeStamp = messageTimestamp,
                        messageId = messageId,
                        messageFromUserid = requestFromUserId
                    )
                )
            }

            TrackingEvent.INBOX_REQUEST_VIEWED -> {
                val inboxType = params.getString("inbox_type") ?: return
                // A missing message_count reads as 0 and does not drop the event; only inbox_type
                // is required.
                val messageCount = params.getLong("message_count")
                eventsRepository.publishEvent(
                    SnsEventInboxRequestView(
                        inboxType = inboxType,
                        messageCount = messageCount
                    )
                )
            }

            TrackingEvent.HEARTS_SETTING_TAPPED,
            TrackingEvent.GIFT_AUDIO_SETTING_TAPPED,
            TrackingEvent.STREAM_MIRRORING_SETTING_TAPPED,
            TrackingEvent.MERGE_BATTLE_CHAT_TAPPED -> {
                // Maps the tapped setting to its label, e.g. STREAM_MIRRORING_SETTING_TAPPED
                // becomes "mirror" and MERGE_BATTLE_CHAT_TAPPED becomes "mergeBattleChat".
                val settingName = when (event) {
                    TrackingEvent.HEARTS_SETTING_TAPPED -> "hearts"
                    TrackingEvent.GIFT_AUDIO_SETTING_TAPPED -> "giftAudio"
                    TrackingEvent.STREAM_MIRRORING_SETTING_TAPPED -> "mirror"
                    TrackingEvent.MERGE_BATTLE_CHAT_TAPPED -> "mergeBattleChat"
                    else -> return
                }
                // source and state are optional and may be passed on as null.
                val source = params.getString("source")
                val state = params.getString("state")
                eventsRepository.publishEvent(
                    SnsEventStreamerSettingsMenuItemInteracted(settingName, source, state)
                )
            }

            TrackingEvent.EVENT_RIBBON_TAP,
            TrackingEvent.EVENT_RIBBON_FEEDBACK_TAP -> {
                // The regular tap is reported as "webLink" and the feedback tap as "feedback"; url
                // may be null.
                val eventName =
                    when (event) {
                        TrackingEvent.EVENT_RIBBON_TAP -> "webLink"
                        TrackingEvent.EVENT_RIBBON_FEEDBACK_TAP -> "feedback"
                        else -> return
                    }
                val url = params.getString("url")
                eventsRepository.publishEvent(
                    SnsEventRibbonTap(eventName, url)
                )
            }

            TrackingEvent.LIVE_OPENED_BUY_CURRENCY_SCREEN -> {
                // A null source skips the let block, so nothing is published.
                val source = params.getString("source")

                // The return inside the inline let is non-local, so a source other than the two
                // listed ends trackEvent without publishing. Example: "recharge_menu_battles"
                // publishes "battles".
                source?.let {
                    // Only the live and battles recharge menus are reported
                    val eventSource =
                        when (it) {
                            "recharge_menu_live" -> "live"
                            "recharge_menu_battles" -> "battles"
                            else -> return
                        }
                    eventsRepository.publishEvent(
                        SnsEventRechargeMenuOpened(eventSource)
                    )
                }
            }
            TrackingEvent.SCHEDULED_SHOWS_TAB_SELECTED -> {
                // Without a tab name the selection is dropped.
                val tab = params.getString("tab") ?: return
                eventsRepository.publishEvent(
                    SnsScheduledShowsTabSelected(
                        tab = tab
                    )
                )
            }
            TrackingEvent.SCHEDULED_SHOWS_ACTION_CLICKED -> {
                // Both tab and action are required.
                val tab = params.getString("tab") ?: return
                val action = params.getString("action") ?: return
                eventsRepository.publishEvent(
                    SnsScheduledShowsActionClicked(
                        tab,
                        action
                    )
                )
            }
            TrackingEvent.SCHEDULED_SHOWS_LIVE_OPENED -> {
                val tab = params.getString("tab") ?: return
                // subscribed reads as false when the key is absent.
                val subscribed = params.getBoolean("subscribed")
                eventsRepository.publishEvent(
                    SnsScheduledShowsLiveOpened(
                        tab,
                        subscribed
                    )
                )
            }
            TrackingEvent.SCHEDULED_SHOWS_BROADCAST_STARTED -> {
                val tab = params.getString("tab") ?: return
                // Both tab and source must be present.
                val source = params.getString("source") ?: return
                eventsRepository.publishEvent(
                    SnsScheduledShowsStartBroadcast(
                        tab,
                        source
                    )
                )
            }
            TrackingEvent.SCHEDULED_SHOWS_CALENDAR_CLICKED -> {
                // Sent without reading any parameters.
                eventsRepository.publishEvent(
                    SnsScheduledShowsCalendarClicked()
                )
            }
            TrackingEvent.LIVE_ONBOARDING_VIEWER_STEP_COMPLETED -> {
                // Viewer steps need onboarding and step, while the streamer and NUE branches below
                // read state instead of step.
                val onboarding = params.getString("onboarding") ?: return
                val step = params.getString("step") ?: return
                eventsRepository.publishEvent(
                    SnsLiveOnboardingViewerStepCompleted(
                        onboarding,
                        step
                    )
                )
            }
            TrackingEvent.LIVE_ONBOARDING_STREAMER_STEP_COMPLETED -> {
                // Same shape as the NUE branch; only the published model type differs.
                val onboarding = params.getString("onboarding") ?: return
                val state = params.getString("state") ?: return
                eventsRepository.publishEvent(
                    SnsLiveOnboardingStreamerStepCompleted(
                        onboarding,
                        state
                    )
                )
            }
            TrackingEvent.LIVE_ONBOARDING_NUE_STEP_COMPLETED -> {
                val onboarding = params.getString("onboarding") ?: return
                val state = params.getString("state") ?: return
                eventsRepository.publishEvent(
                    SnsLiveOnboardingNueStepCompleted(
                        onboarding,
                        state
                    )
                )
            }
            TrackingEvent.LIVE_VIEW_BROADCAST_DETAILED -> {
                // The event arrives prebuilt as a Parcelable; a missing key or an object of
                // another class gives null through as?, and nothing is published.
                val broadcastDetailedEvent = params.getParcelable<Parcelable>("broadcast_view_event_info") as? SnsEventLiveViewBroadcast
                broadcastDetailedEvent?.let {
                    // the view duration is cleared before publishing the start event
                    it.detailedSourceInfo?.viewDurationInSeconds = null

                    // The published object is the one read from the Bundle, carrying the duration
                    // change above when detailed source info is present.
                    eventsRepository.publishEvent(it)
                }
            }
            TrackingEvent.LIVE_VIEW_BROADCAST_DETAILED_END -> {
                // Uses the same key as the start event but casts to the end type, so a start
                // object stored under this key publishes nothing.
                val broadcastDetailedEndEvent = params.getParcelable<Parcelable>("broadcast_view_event_info") as? SnsEventLiveViewBroadcastEnd
                broadcastDetailedEndEvent?.let {
                    // Ongoing (split) view sessions are handed to onBroadcastEnd instead of being published
                    // directly.
                    if (broadcastDetailedEndEvent.ongoing) {
                        eventsRepository.onBroadcastEnd(it)
                    } else {
                        eventsRepository.publishEvent(it)
                    }
                }
            }

            TrackingEvent.TOOLS_MENU_ITEM_INTERACTION -> {
                // Same shape as the announcement click, with fixed "Tools Menu" and "opened"
                // labels; a missing position defaults to 0.
                params.getString("item_name")?.let {
                    val itemIndex = params.getInt("position")
                    eventsRepository.publishEvent(
                        SnsListItemSelected(
                            "Tools Menu",
                            "opened",
                            it,
                            itemIndex
                        )
                    )
                }
            }

            is BroadcastPauseStartedEvent -> {
                // Matched by type, so any BroadcastPauseStartedEvent instance qualifies; its
                // broadcastId is carried over and params are not read.
                eventsRepository.publishEvent(SnsBroadcastPauseStartEvent(event.broadcastId))
            }

            is BroadcastPauseEndedEvent -> {
                // All three fields come from the event object, not from the Bundle.
                eventsRepository.publishEvent(
                    SnsBroadcastPauseEndEvent(
                        event.broadcastId,
                        event.duration,
                        event.timedOut
                    )
                )
            }
            TrackingEvent.LIVE_FACE_DETECTION_EVENT -> {
                // Only broadcastId is required. The no_face flag and each count fall back to false
                // or 0 when absent, so such an event is still published with those defaults.
                params.getString("broadcastId")?.let { broadcastId ->
                    val isNoFaceDetected = params.getBoolean("no_face")
                    val configuredMinFaceSize = params.getInt("minimum_face_percentage_inframe")
                    val faceFrameSampleRate = params.getInt("face_frame_sample_rate")
                    val consecutiveNoFaceFrames = params.getInt("consecutive_sampled_frames_without_face")
                    val minConsecutiveFaceFrames = params.getInt("min_sampled_frames_with_face_to_resume")
                    val observedMinFaceSize = params.getInt("observed_face_percentage_in_frame")
                    eventsRepository.publishEvent(
                        SnsEventLiveFaceDetection(
                            broadcastId,
                            isNoFaceDetected,
                            configuredMinFaceSize,
                            faceFrameSampleRate,
                            consecutiveNoFaceFrames,
                            minConsecutiveFaceFrames,
                            observedMinFaceSize
                        )
                    )
                }
            }

            TrackingEvent.CONSUMABLES_ITEM_USED -> {
                // Both source and product_sku must be present.
                val source = params.getString("source") ?: return
                val productSku = params.getString("product_sku") ?: return
                eventsRepository.publishEvent(
                    SnsEventConsumablesItemUsed(source, productSku)
                )
            }

            TrackingEvent.BROADCAST_IMPRESSIONS -> {
                val context = params.getString("context") ?: return
                // impressions must be a String array under that key, or the event is dropped;
                // correlation id and source are optional and passed as null when missing.
                val impressions = params.getStringArray("impressions") ?: return

                eventsRepository.publishEvent(
                    SnsBroadcastImpressionsEvent(
                        context = context,
                        impressions = impressions,
                        correlationId = params.getString("correlationId"),
                        correlationSource = params.getString("correlationSource")
                    )
                )
            }

            TrackingEvent.SCREEN_VIEW_TRANSITION -> {
                // Only the current screen name and type are required; the transition and
                // previous-screen fields may all be null.
                val toScreenName = params.getString("screen_view_name_current") ?: return
                val toScreenType = params.getString("screen_view_type_current") ?: return
                val transitionType = params.getString("screen_view_transition_type")
                val sourceType = params.getString("screen_view_transition_source")
                val fromScreenId = params.getString("screen_view_id_previous")
                val fromScreenName = params.getString("screen_view_name_previous")
                val fromScreenType = params.getString("screen_view_type_previous")
                // The correlation info is read as a nullable Parcelable and passed through
                // unchanged.
                val sourceCorrelation = params.getParcelable<SnsEventCorrelationInfo?>("correlation")

                eventsRepository.publishEvent(
                    SnsEventScreenView(
                        name = toScreenName,
                        type = toScreenType,
                        transitionType = transitionType,
                        transitionSource = sourceType,
                        previousId = fromScreenId,
                        previousName = fromScreenName,
                        previousType = fromScreenType,
                        correlationInfo = sourceCorrelation
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Returns the label for the LiveFeedTab stored under key, e.g. NEXT_DATE gives "date" and
         * FOLLOWING gives "favorites". A missing key or an unlisted tab gives null. A stored value
         * of another type makes the cast throw ClassCastException.
         */
        fun resolveFeedTab(bundle: Bundle, key: String): String? {
            return when (bundle.getSerializable(key) as LiveFeedTab?) {
                LiveFeedTab.TRENDING -> "trending"
                LiveFeedTab.FOR_YOU -> "for_you"
                LiveFeedTab.NEARBY -> "nearby"
                LiveFeedTab.NEWEST -> "new"
                LiveFeedTab.NEXT_DATE -> "date"
                LiveFeedTab.FOLLOWING -> "favorites"
                LiveFeedTab.LEADERBOARDS -> "leaderboards"
                LiveFeedTab.BATTLES -> "battles"
                LiveFeedTab.DISCOVER -> "discover"
                else -> null
            }
        }
    }
}
