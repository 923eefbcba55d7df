/*
 * Turns clicks on Live feed announcements into navigation streams that the UI subscribes to. Each
 * object pushed into announcementClick is split by announcement type. Web link, show and contest
 * clicks are paired with the latest modal-display flag from the live config, which chooses between
 * an in-app modal and a web URL. Show and user clicks look up the streamer profile to open a
 * broadcast or a profile, and feedback destinations become an email or a URL. A subscription held
 * in disposables keeps isRequirePhotoToStream current, and favorite events read it together with
 * hasRequestedPhoto to decide when to ask for camera permission.
 */
package io.wondrous.sns.feed2

import android.net.MailTo
import com.meetme.utils.rxjava.addDisposable
import com.meetme.utils.rxjava.filterDefinedOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.broadcast.BroadcastSource
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.announcement.ContestAnnouncement
import io.wondrous.sns.data.model.announcement.FeedbackAnnouncement
import io.wondrous.sns.data.model.announcement.ShowAnnouncement
import io.wondrous.sns.data.model.announcement.UserAnnouncement
import io.wondrous.sns.data.model.announcement.WebLinkAnnouncement
import io.wondrous.sns.data.model.metadata.StreamerProfile
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption
import time.Clock

/**
 * Handles the requests for opening from the announcements on the Live feed
 */
abstract class LiveFeedNavigationViewModelKt(
    configRepository: ConfigRepository,
    private val profileRepository: SnsProfileRepository,
    metadata: MetadataRepository,
    private val clock: Clock
) : RxViewModel() {
    /**
     * Distinct profile values, replayed to late subscribers; openEmail and the photo check also
     * read it.
     */
    val profile: Observable<Profile>
    val openBroadcast: Observable<OpenBroadcast>
    val openProfile: Observable<OpenProfile>
    val openWebLink: Observable<WebLinkAnnouncement>
    val openShowId: Observable<String>
    val openUrl: Observable<String>
    val openEmail: Observable<FeedbackMail>
    val openContestId: Observable<String>
    /**
     * Input for clicks; the ofType filters below ignore any object that matches none of the
     * announcement types.
     */
    val announcementClick = PublishSubject.create<Any>()
    /**
     * Input for favorite toggles, where true means the announcement was favorited.
     */
    val announcementFavorite = PublishSubject.create<Boolean>()
    val openCameraPermission: Observable<Unit>

    /**
     * Written on the main thread by the subscription in init; it stays false until both config and
     * profile emit, and it keeps its last value if that stream fails.
     */
    var isRequirePhotoToStream = false
        private set
    /**
     * Set by callers; once it is true, openCameraPermission stops emitting.
     */
    var hasRequestedPhoto = false

    init {
        // replay(1).refCount() shares one config subscription among all derived streams while any
        // of them is subscribed, and hands the last config to new subscribers.
        val liveConfig = configRepository.liveConfig
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        profile = profileRepository.profileResource
            .distinctValues()
            .replay(1)
            .refCount()

        val currentUserId = profileRepository.userId
            .replay(1)
            .refCount()
            .subscribeOn(Schedulers.io())

        val isModalDisplay = liveConfig.map {
            it.isAnnouncementModalDisplayEnabled
        }

        // withLatestFrom drops any click that arrives before isModalDisplay has emitted a value.
        val webLinkAnnouncementClick = announcementClick.ofType(WebLinkAnnouncement::class.java)
            .withLatestFrom(isModalDisplay) { show, isModal -> WebLinkDisplay(show, isModal) }
            .replay(1)
            .refCount()
            .subscribeOn(Schedulers.io())

        val openWebLinkUrl = webLinkAnnouncementClick.filter { !it.isModal }
            .map { it.webLink.webPageUrl }

        openWebLink = webLinkAnnouncementClick.filter { it.isModal }.map { it.webLink }

        val selectedShowAnnouncement = announcementClick.ofType(ShowAnnouncement::class.java)
            .withLatestFrom(isModalDisplay) { show, isModal -> ShowDisplay(show, isModal) }
            .replay(1)
            .refCount()
            .subscribeOn(Schedulers.io())

        // switchMap cancels a pending streamer lookup when a new live show is clicked, and a null
        // or empty broadcast id becomes None.
        val showBroadcastClick = selectedShowAnnouncement
            .filter { it.show.isLive(clock) }
            .switchMap { display ->
                metadata.getStreamerProfile(display.show.userId)
                    .toObservable()
                    .map { ShowDisplayBroadcast(display, it.getBroadcastId().takeUnless { id -> id.isNullOrEmpty() }.toOption()) }
                    .subscribeOn(Schedulers.io())
            }
            .share()

        val openShowBroadcast = showBroadcastClick
            .map { it.broadcastId }
            .filterDefinedOptions()
            .map { OpenBroadcast(it, BroadcastSource.SOURCE_ANNOUNCEMENT_SHOW) }

        // A live show whose streamer has no broadcast falls back to the same handling as a show
        // that is not live.
        val showWithoutBroadcast = showBroadcastClick
            .filter { it.broadcastId.isEmpty() }
            .map { it.display }
            .share()

        val showAnnouncementNotLive = selectedShowAnnouncement
            .filter { !it.show.isLive(clock) }
            .share()

        // For example, a show that is not live with modal display off sends its webPageUrl to
        // openUrl, and with modal display on its id goes to openShowId.
        val openShowAnnouncementWeb = Observable.merge(
            showAnnouncementNotLive,
            showWithoutBroadcast
        )
            .filter { !it.isModal }
            .map { it.show.webPageUrl }

        openShowId = Observable.merge(
            showAnnouncementNotLive,
            showWithoutBroadcast
        )
            .filter { it.isModal }
            .map { it.show.id }

        val userAnnouncementClick = announcementClick.ofType(UserAnnouncement::class.java)
            .replay(1)
            .refCount()

        val userAnnouncementProfile = userAnnouncementClick
            .switchMap {
                metadata.getStreamerProfile(it.userId)
                    .toObservable()
                    .subscribeOn(Schedulers.io())
            }

        // isSelf is true when the streamer's userId equals the current user id; clicks are dropped
        // until currentUserId has emitted.
        val openUserAnnouncement = userAnnouncementProfile
            .withLatestFrom(currentUserId) { streamerProfile, userId ->
                OpenProfile(
                    streamerProfile,
                    streamerProfile.userId == userId,
                    BroadcastSource.SOURCE_ANNOUNCEMENT
                )
            }

        // Streamers without a broadcast open their profile, while those with one are routed
        // through openUserBroadcast.
        val openUserProfile = openUserAnnouncement
            .filter { it.profile.getBroadcastId().isNullOrEmpty() }

        val selectedContestAnnouncement = announcementClick.ofType(ContestAnnouncement::class.java)
            .withLatestFrom(isModalDisplay) { contest, isModal -> ContestDisplay(contest, isModal) }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        val openContestAnnouncementWeb = selectedContestAnnouncement.filter { !it.isModal }
            .map { it.contest.webPageUrl }

        openContestId = selectedContestAnnouncement.filter { it.isModal }
            .map { it.contest.id }

        // This is the complement of openUserProfile, so each resolved user click reaches exactly
        // one of the two streams.
        val openUserBroadcast = openUserAnnouncement
            .map { it.profile.getBroadcastId().takeUnless { id -> id.isNullOrEmpty() }.toOption() }
            .filterDefinedOptions()
            .map { OpenBroadcast(it, BroadcastSource.SOURCE_ANNOUNCEMENT_DIRECT) }

        openBroadcast = Observable.merge(openShowBroadcast, openUserBroadcast)

        openProfile = openUserProfile

        val feedbackAnnouncementClick = announcementClick
            .ofType(FeedbackAnnouncement::class.java)
            .map { it.destination }
            .replay(1)
            .refCount()
            .subscribeOn(Schedulers.io())

        // MailTo.isMailTo checks for the mailto: scheme, so "mailto:x" goes to openEmail and any
        // other destination goes to openUrl.
        val openFeedbackWeb = feedbackAnnouncementClick.filter { !MailTo.isMailTo(it) }

        openUrl = Observable.merge(
            openWebLinkUrl,
            openShowAnnouncementWeb,
            openFeedbackWeb,
            openContestAnnouncementWeb,
        )

        // The latest profile supplies the userId sent along with the mail, and mails are dropped
        // until a profile has emitted.
        openEmail = feedbackAnnouncementClick.filter { MailTo.isMailTo(it) }
            .withLatestFrom(profile) { destination, userProfile -> FeedbackMail(destination, userProfile.userId) }
            .subscribeOn(Schedulers.io())

        // A photo is required to stream only when the config asks for it and the profile has none
        val requirePhotoToStream = liveConfig.map { it.requirePhotoToStream }
            .switchMap { required ->
                if (required) profile.map { it.images.isNullOrEmpty() } else Observable.just(false)
            }

        // onErrorResumeNext ends the stream quietly on error instead of letting the subscriber
        // fail.
        disposables.addDisposable(
            requirePhotoToStream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty<Boolean>())
                .subscribe { isRequirePhotoToStream = it }
        )

        // Emits only when an announcement is favorited, a photo is required and none has been
        // requested yet; both fields are read when each event arrives.
        openCameraPermission = announcementFavorite
            .flatMap { isFavorite ->
                Observable.just(isFavorite && isRequirePhotoToStream && !hasRequestedPhoto)
            }
            .filter { it }
            .map { Unit }
    }

    data class WebLinkDisplay(val webLink: WebLinkAnnouncement, val isModal: Boolean)

    data class ShowDisplay(val show: ShowAnnouncement, val isModal: Boolean)

    /**
     * broadcastId is None when the streamer has no current broadcast id.
     */
    data class ShowDisplayBroadcast(val display: ShowDisplay, val broadcastId: Option<String>)

    data class OpenBroadcast(val id: String, @BroadcastSource val source: String)

    /**
     * trackingEvent holds a BroadcastSource constant naming where the open came from.
     */
    data class OpenProfile(val profile: StreamerProfile, val isSelf: Boolean, val trackingEvent: String)

    data class ContestDisplay(val contest: ContestAnnouncement, val isModal: Boolean)

    data class FeedbackMail(val destination: String, val userId: String)
}
