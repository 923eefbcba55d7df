/*
 * Loads the current user's social media entries from the profile repository and loads them again
 * each time an UpdateUserNameInfo is pushed into onChangeUserNameSubject. The user id is fetched
 * on the io scheduler and cached, then switched into the repository's social media stream. The
 * first load and every reload are merged into one cached stream, which is then split into success
 * data, errors and a loading flag.
 */
package io.wondrous.sns.socialmedia

import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SocialMediaInfo

class SocialMediaViewModel(profileRepository: SnsProfileRepository) : ViewModel() {
    val socialMediaSubject: PublishSubject<SocialMediaInfo> = PublishSubject.create<SocialMediaInfo>()
    val onChangeUserNameSubject: BehaviorSubject<UpdateUserNameInfo> = BehaviorSubject.create<UpdateUserNameInfo>()
    /**
     * Another name for the same subject instance as socialMediaSubject, not a separate stream.
     */
    val socialMediaInfoSubject: PublishSubject<SocialMediaInfo> = socialMediaSubject
    val socialMediaList: Observable<List<SocialMediaInfo>>
    /**
     * cache() fetches the user id once and replays it, so each reload calls getSocialMedia again
     * without asking for the id again.
     */
    val socialMediaListObservable: Observable<List<SocialMediaInfo>> = profileRepository
        .getUserId()
        .subscribeOn(Schedulers.io())
        .cache()
        .switchMap { profileRepository.getSocialMedia(it, false) }

    val errors: Observable<Throwable>
    val notLoading: Observable<Boolean>

    init {
        // Emits the list again for every submitted user name change
        val onChangeUserName: Observable<List<SocialMediaInfo>> = onChangeUserNameSubject
            .switchMap { socialMediaListObservable }
        // This cache() lets socialMediaList, errors and notLoading share one upstream subscription
        // instead of each one starting its own load.
        val socialMediaResults = socialMediaListObservable
            .mergeWith(onChangeUserName)
            .cache()
            .toResults()
        socialMediaList = socialMediaResults.successData()
        errors = socialMediaResults.errorsOf()
        // Emits false for every result, whether it is a success or an error.
        notLoading = socialMediaResults.map { false }
    }
}
