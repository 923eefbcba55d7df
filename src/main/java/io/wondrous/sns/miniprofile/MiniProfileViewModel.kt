package io.wondrous.sns.miniprofile

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.renmezo.calrivex.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.model.SnsMiniProfile
import javax.inject.Inject
import javax.inject.Provider

/**
 * The mini profile of one user: loaded by [load], then followed, unfollowed, blocked or reported
 * from the dialog. Results reach the dialog as [messageEvents] (a message and whether it worked),
 * [errors] and [dismissRequests].
 */
class MiniProfileViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val followRepository: Provider<FollowRepository>,
    private val relationsRepository: Provider<RelationsRepository>
) : ViewModel() {

    /** What the report sheet needs to report this user. */
    data class ReportData(val broadcastId: String, val userId: String, val broadcastSource: String?)

    private val disposables = CompositeDisposable()
    private val reportRequests = PublishSubject.create<ReportData>()
    private val mutableMiniProfile = MutableLiveData<SnsMiniProfile>()
    private val mutableErrors = MutableLiveData<Throwable>()
    private val mutableMessages = MutableLiveData<Pair<Int, Boolean>>()
    private val mutableDismissRequests = MutableLiveData<Unit>()

    private var userId: String? = null
    private var broadcastId: String? = null
    private var source: String? = null

    val miniProfile: LiveData<SnsMiniProfile> get() = mutableMiniProfile
    val errors: LiveData<Throwable> get() = mutableErrors
    val messageEvents: LiveData<Pair<Int, Boolean>> get() = mutableMessages
    val dismissRequests: LiveData<Unit> get() = mutableDismissRequests

    /** Loads the mini profile of [userId], as seen in [broadcastId] when there is one. */
    fun load(userId: String, broadcastId: String?, source: String?) {
        this.userId = userId
        this.broadcastId = broadcastId
        this.source = source
        disposables.add(
            profileRepository.getMiniProfile(userId, broadcastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mutableMiniProfile::setValue, mutableErrors::setValue)
        )
    }

    /** Follows the user, or unfollows one already followed; the profile shows the new state. */
    fun toggleFollow() {
        val profile = mutableMiniProfile.value ?: return
        val id = userId ?: return
        val following = !profile.isFollowing
        val change = if (following) followRepository.get().followUser(id, source, broadcastId)
        else followRepository.get().unfollowUser(id)
        run(change) { mutableMiniProfile.value = profile.copy(isFollowing = following).also { it.isBouncer = profile.isBouncer } }
    }

    /** Puts the user on the block list; the dialog says so and closes. */
    fun block() {
        val id = userId ?: return
        run(relationsRepository.get().blockUsers(listOf(id))) { message(R.string.sns_broadcast_block_user, true) }
    }

    /** Asks for the report sheet of this user in the broadcast. */
    fun report() {
        val id = userId ?: return
        reportRequests.onNext(ReportData(broadcastId.orEmpty(), id, source))
        mutableDismissRequests.value = Unit
    }

    fun showReportReasons(): Observable<ReportData> = reportRequests

    /**
     * Removing a user from a stream needs the bouncer service, which the live library's data
     * layer has no repository for: the dialog reports that it did not work.
     */
    fun removeUserFromStream(role: String) {
        message(R.string.sns_try_again, false)
    }

    private fun message(@StringRes messageResId: Int, isSuccess: Boolean) {
        mutableMessages.value = messageResId to isSuccess
    }

    private fun run(change: Completable, onDone: () -> Unit) {
        disposables.add(
            change.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDone, mutableErrors::setValue)
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}
