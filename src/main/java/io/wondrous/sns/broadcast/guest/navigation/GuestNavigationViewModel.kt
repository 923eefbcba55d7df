/*
 * Decides which guest broadcast screen comes next and publishes that choice as one-shot events.
 * Each private PublishSubject is exposed as a read-only Observable that GuestNavigationFragment
 * subscribes to. A viewer's button click is routed by the join callout preference and two flags. A
 * broadcaster's user name reaches guestStreamingStatus only while the live config reports guest
 * streaming as enabled. That config stream is shared through replay(1).refCount(), and names sent
 * while guest streaming is disabled are dropped.
 */
package io.wondrous.sns.broadcast.guest.navigation

import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModel
import com.selvetor.sns.features.SnsFeature
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.guest.prefs.GuestJoinCalloutPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.SnsUserDetails

class GuestNavigationViewModel(
    private val configRepository: ConfigRepository,
    appSpecifics: SnsAppSpecifics,
    private val guestJoinCalloutPrefs: GuestJoinCalloutPreference
) : ViewModel() {
    /**
     * A PublishSubject replays nothing, so events emitted with no subscriber are lost.
     */
    private val guestBroadcasterSubject: Subject<Unit> = PublishSubject.create()
    private val guestEntrySubject: Subject<Unit> = PublishSubject.create()
    private val pendingRequestSubject: Subject<Unit> = PublishSubject.create()
    private val newGuestSubject: Subject<Unit> = PublishSubject.create()
    private val guestFeatureSubject: Subject<SnsFeature> = PublishSubject.create()
    private val joinBroadcastNueSubject: Subject<SnsUserDetails> = PublishSubject.create()
    private val guestNameSubject: Subject<String> = PublishSubject.create()
    private val nextFeatureSubject: Subject<NextFeature> = PublishSubject.create()
    private val userNameSubject: Subject<String> = PublishSubject.create()
    private val errorSubject: Subject<Throwable> = PublishSubject.create()
    private val snackbarSubject: Subject<Pair<View, Int>> = PublishSubject.create()
    private val dismissSubject: Subject<Unit> = PublishSubject.create()

    /**
     * Debug logging in onViewerGuestButtonClicked only happens for VPaasAppSpecifics.
     */
    private val isVPaas = appSpecifics is VPaasAppSpecifics

    val dismissEvents: Observable<Unit> = dismissSubject
    val newGuestEvents: Observable<Unit> = newGuestSubject
    val snackbarEvents: Observable<Pair<View, Int>> = snackbarSubject
    val nextFeatureEvents: Observable<NextFeature> = nextFeatureSubject
    /**
     * This exposes guestNameSubject, not userNameSubject, which feeds guestStreamingStatus
     * instead.
     */
    val userNameEvents: Observable<String> = guestNameSubject
    val errorEvents: Observable<Throwable> = errorSubject
    val guestFeatureEvents: Observable<SnsFeature> = guestFeatureSubject
    val guestEntryEvents: Observable<Unit> = guestEntrySubject
    val guestBroadcasterEvents: Observable<Unit> = guestBroadcasterSubject
    val pendingRequestEvents: Observable<Unit> = pendingRequestSubject

    // Passes on user name events only while guest streaming is enabled in the live config
    val guestStreamingStatus: Observable<String> = configRepository.liveConfig
            .map { it.getGuestStreamingConfig().isEnabled }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
            .switchMap { enabled -> if (enabled) userNameSubject else Observable.empty<String>() }
    /**
     * Each detail that reaches a subscriber sets the callout preference to true, and an error
     * deletes it. Because onViewerGuestButtonClicked reads the preference, after the NUE has been
     * delivered, later clicks skip it and go to the dialogs.
     */
    val joinBroadcastNueDetails: Observable<SnsUserDetails> = joinBroadcastNueSubject
            .doOnNext { guestJoinCalloutPrefs.set(true) }
            .doOnError { guestJoinCalloutPrefs.delete() }

    fun onViewerGuestButtonClicked(
        userDetails: SnsUserDetails? = null,
        isGuestBroadcaster: Boolean,
        hasPendingRequest: Boolean
    ) {
        if (isVPaas) Log.d(TAG, "onViewerGuestBtnClicked: isGuestBroadcaster=$isGuestBroadcaster, hasPendingRequest=$hasPendingRequest")

        // While the preference is false, only the NUE can be shown. With null userDetails nothing
        // is emitted at all.
        if (!guestJoinCalloutPrefs.get()) {
            userDetails?.let {
                joinBroadcastNueSubject.onNext(it)
            }
        } else when {
            isGuestBroadcaster -> guestBroadcasterSubject.onNext(Unit)
            hasPendingRequest -> pendingRequestSubject.onNext(Unit)
            else -> newGuestSubject.onNext(Unit)
        }
    }

    /** The broadcaster taps the guest button: their guest requests open while guest streaming is on. */
    fun onBroadcasterGuestButtonClicked(userName: String) = userNameSubject.onNext(userName)

    /**
     * The fragment maps each value to its own end guest dialog message and id.
     */
    enum class NextFeature {
        POLLS, NEXT_DATE, NEXT_GUEST
    }

    companion object {
        private const val TAG = "GuestNavigationVM"
    }
}
