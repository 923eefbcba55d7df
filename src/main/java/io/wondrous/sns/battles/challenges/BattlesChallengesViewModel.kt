/*
 * Backs the battle challenges screen by reading the user's challenge setting and received
 * challenges from the battles repository. The requests run on the io scheduler, and results come
 * back on the main thread into LiveData. Failures of the setting, challenge list and accept-toggle
 * requests are posted to errorLiveData. Method subscriptions are held in disposables and dropped
 * in onCleared, while the chosen tag names and rejected challenge ids are kept in plain lists.
 */
package io.wondrous.sns.battles.challenges

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.model.battles.BattleChallengerProfile
import io.wondrous.sns.data.model.battles.SnsTag
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.util.LiveEvent

internal class BattlesChallengesViewModel(
    private val profileRepository: ProfileRepository,
    private val battlesRepository: BattlesRepository,
    private val configRepository: ConfigRepository,
    private val transFormer: RxTransformer
) : ViewModel() {

    /**
     * Emits the accepting-challenges flag once; on error it posts to errorLiveData and completes
     * empty, so the LiveData never receives an error.
     */
    val challengesStream = battlesRepository
        .getUserSettings(null)
        .map { it.acceptingChallenges }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .toFlowable()
        .onErrorResumeNext { t: Throwable ->
            errorLiveData.value = t
            Flowable.empty()
        }
        .let { LiveDataUtils.toLiveDataStream(it) }

    val challengerProfiles: MutableLiveData<List<BattleChallengerProfile>> = MutableLiveData()

    val closeEvent: LiveEvent<Void?> = LiveEvent()

    val refreshEvent: LiveEvent<Void?> = LiveEvent()

    val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()

    val disposables: CompositeDisposable = CompositeDisposable()

    val selectedTagNames: ArrayList<String> = arrayListOf()

    val timeOptionsEnabled: Observable<Boolean> = configRepository.battlesConfig
        .map { it.isBattleVotingEnabled() }

    /**
     * Tags are keyed by name, and when names repeat the last tag wins. A failed request yields an
     * empty map, and cache() lets every subscriber share one request and its result.
     */
    val suggestedTags: Single<Map<String, SnsTag>> = battlesRepository.getSuggestedTags()
        .map { tags -> tags.associateBy { it.name } }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .onErrorReturnItem(mapOf())
        .cache()

    val rejectedChallenges: ArrayList<String> = arrayListOf()

    /**
     * Lists the received challenges of the given challengers, as the gateway has them now.
     */
    fun setChallengers(challengers: List<BattlesChallengesExtra>) {
        // A set keeps the membership test per profile cheap; any profile whose networkUserId is
        // not among these ids is left out.
        val userIds = challengers.map { it.userId }.toSet()
        // Each call starts a new request, so whichever request finishes last sets
        // challengerProfiles.
        disposables.add(
            battlesRepository.getUserChallenges(null)
                .map { it.challengerProfiles.filter { profile -> profile.miniProfile.userDetails?.networkUserId in userIds } }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ challengerProfiles.value = it }, { errorLiveData.value = it })
        )
    }

    fun setAcceptChallenges(accept: Boolean) {
        disposables.add(
            battlesRepository.setAcceptingChallenges(accept)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { errorLiveData.value = it })
        )
    }

    /** A rejected challenge is handed back with the accepted one. */
    fun cancelChallenge(challengeId: String) {
        // Only records the id: duplicates are kept, and no repository call is made here.
        rejectedChallenges.add(challengeId)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the method subscriptions so that a late result cannot write to LiveData after
        // the ViewModel is gone.
        disposables.clear()
    }
}
