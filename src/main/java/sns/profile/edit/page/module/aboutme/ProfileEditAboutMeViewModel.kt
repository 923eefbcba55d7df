/*
 * Loads the profile's current about text once and writes new about text to the profile repository
 * as the user submits it. Each value pushed into aboutInput becomes one save on the io scheduler.
 * The shared result stream is split into aboutUpdated for successes and updateError for failures.
 * Both should be subscribed before input arrives, because a PublishSubject drops values that are
 * pushed while nothing is listening.
 */
package sns.profile.edit.page.module.aboutme

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import io.reactivex.Observable
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import com.meetme.utils.rxjava.toResults
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ProfileEditAboutMeViewModel @AssistedInject constructor(
    @Assisted private val aboutMeArgs: ProfileEditAboutMeArgs,
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {

    val aboutInput: Subject<Option<String>> = PublishSubject.create()
    val savingState: Subject<Boolean> = PublishSubject.create()

    val aboutUpdated: Observable<Unit>
    val updateError: Observable<Throwable>
    val currentAbout: Observable<Option<String>>

    init {
        val profile = profileRepository.getProfileResource().subscribeOn(Schedulers.io()).distinctValues()
        // Because of take(1), later profile changes never emit here, and a null about becomes
        // None.
        currentAbout = profile.map { it.about.toOption() }.take(1)
        // Shared so that success and error streams observe the same update request
        val updateAbout = aboutInput
            .observeOn(Schedulers.io())
            .flatMap { profileRepository.updateAbout(it.orNull()) }
            .share()
        aboutUpdated = updateAbout.successData()
        updateError = updateAbout.errorsOf()
    }

    @AssistedFactory
    interface Factory {
        /**
         * Dagger supplies the repository, so the caller passes only the args.
         */
        fun create(aboutMeArgs: ProfileEditAboutMeArgs): ProfileEditAboutMeViewModel
    }
}

/** Saves the about text; null clears it. */
private fun SnsProfileRepository.updateAbout(about: String?): Observable<Result<Unit>> =
    applyProfileUpdate(ProfileUpdate().apply { this.about = about }).toSingleDefault(Unit).toObservable().toResults()
