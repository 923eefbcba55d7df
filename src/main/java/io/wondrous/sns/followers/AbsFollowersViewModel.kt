package io.wondrous.sns.followers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.ui.UserItem
import io.wondrous.sns.verification.VerificationUiComponent
import io.wondrous.sns.verification.badge.SnsVerificationBadgeManager
import java.io.IOException

/**
 * A list of users paged by score ([createScoreObservable]): the followers or the followed users.
 * A refresh loads the first page again; [loadUsers] without it appends the page after [cursor].
 * A row's follow button follows or unfollows the user, for users of networks where following is on;
 * [source] is the follow source the list reports.
 */
abstract class AbsFollowersViewModel(
    val repository: FollowRepository,
    val configRepository: ConfigRepository,
    val tracker: SnsTracker,
    val verificationBadgeManager: SnsVerificationBadgeManager,
    private val source: String
) : ViewModel() {

    val disposables = CompositeDisposable()

    private val itemsData = MutableLiveData<List<UserItem>>()
    val items: LiveData<List<UserItem>> = itemsData

    val isRefreshing = MutableLiveData<Boolean>()
    val isLoadingMore = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData(false)
    val isEmpty = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    /** A user whose network doesn't allow following here: the host app is told, then the mini profile opens. */
    val userDetailsEvent = MutableLiveData<LiveDataEvent<SnsUserDetails>>()
    val showMiniProfileEvent = MutableLiveData<LiveDataEvent<SnsUserDetails>>()

    /** The score of the next page; null or empty when there is none. */
    var cursor: String? = null
        private set

    val renderConfig: Observable<UserRenderConfig> = configRepository.liveConfig
        .map { UserRenderConfig() }
        .subscribeOn(Schedulers.io())

    /** The feed's tabs in the order the live config names them. */
    val feedTabOrder: Observable<List<LiveFeedTab>> = configRepository.liveConfig
        .map { config -> config.getFeedTabs().filterIsInstance<LiveFeedTab>() }
        .subscribeOn(Schedulers.io())
        .onErrorReturnItem(emptyList())

    /** A page of users ([Page] of [SnsUserDetails]) from [score] on; "" is the first page. */
    abstract fun createScoreObservable(score: String): Single<*>

    fun refresh() = loadUsers(true)

    fun loadUsers(refresh: Boolean) {
        if (isLoading.value == true) return
        isLoading.value = true
        (if (refresh) isRefreshing else isLoadingMore).value = true
        disposables.add(createScoreObservable(if (refresh) "" else cursor.orEmpty())
            .map { it as Page<*> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                isLoading.value = false
                isRefreshing.value = false
                isLoadingMore.value = false
            }
            .subscribe({ page ->
                cursor = page.cursor
                val loaded = page.items.filterIsInstance<SnsUserDetails>().map(::UserItem)
                setItems(if (refresh) loaded else items.value.orEmpty() + loaded)
            }, error::setValue))
    }

    fun removeItems(users: List<UserItem>) = setItems(items.value.orEmpty() - users.toSet())

    private fun setItems(list: List<UserItem>) {
        itemsData.value = list
        isEmpty.value = list.isEmpty()
    }

    fun onFollowClicked(userDetails: SnsUserDetails, followEnabled: Boolean) {
        if (!followEnabled) {
            userDetailsEvent.value = LiveDataEvent(userDetails)
            return
        }
        val userId = userDetails.snsUser.objectId
        disposables.add(repository.isFollowing(userId)
            .flatMapCompletable { following ->
                if (following) repository.unfollowUser(userId) else repository.followUser(userId, source, null)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, error::setValue))
    }

    /**
     * Shows a network failure as the list's error; with [showOnlyIfOnline] only failures that
     * reached the server (not I/O errors). True when it was shown.
     */
    fun handleNetworkError(error: Throwable, showOnlyIfOnline: Boolean): Boolean {
        if (showOnlyIfOnline && error is IOException) return false
        this.error.value = error
        return true
    }

    override fun onCleared() {
        disposables.clear()
    }
}

/**
 * Makes the followers lists' view models (a [AbsFollowersViewModel] subclass's constructor of the
 * repositories, the tracker and the badge manager) with the live library's services.
 */
internal fun followersViewModelFactory(component: SnsComponent) = object : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass
        .getConstructor(FollowRepository::class.java, ConfigRepository::class.java, SnsTracker::class.java, SnsVerificationBadgeManager::class.java)
        .newInstance(
            component.get(FollowRepository::class.java),
            component.get(ConfigRepository::class.java),
            component.get(SnsTracker::class.java),
            SnsVerificationBadgeManager(component.get(VerificationUiComponent::class.java).getVerificationRepository())
        )
}
