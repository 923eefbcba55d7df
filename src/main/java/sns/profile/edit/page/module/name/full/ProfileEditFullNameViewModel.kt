/*
 * Loads the user's current first and last name once and applies names the editor submits, exposing
 * busy, success and error streams. Each name pushed into fullNameSubject is handled on the io
 * scheduler, becomes a ProfileUpdate and is applied through the repository. busySubject is raised
 * while each update runs. One shared result stream feeds both updateSuccess and updateError.
 */
package sns.profile.edit.page.module.name.full

import io.reactivex.subjects.PublishSubject
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues

class ProfileEditFullNameViewModel(
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {

    val fullNameSubject: PublishSubject<FullName> = PublishSubject.create<FullName>()
    /**
     * Gets true when an update is subscribed to and false when it ends, whether it succeeds or
     * fails.
     */
    val busySubject = PublishSubject.create<Boolean>()
    /**
     * take(1) emits the first distinct profile and completes, so later profile changes never
     * refresh this name.
     */
    val currentName: Observable<FullName> =
        profileRepository.getProfileResource().subscribeOn(Schedulers.io()).distinctValues()
            .map { user -> FullName(user.firstName, user.lastName) }
            .take(1)
    val updateSuccess: Observable<Unit>
    val updateError: Observable<Throwable>

    init {
        // share() lets the success and error streams use one upstream, so each submitted name is
        // applied once rather than once per subscriber.
        val nameChanges = fullNameSubject
            .observeOn(Schedulers.io())
            // Applies each submitted name, flagging busy while the update runs
            .flatMap({ newName ->
                val profileUpdate = ProfileUpdate().apply {
                    firstName = newName.firstName
                    lastName = newName.lastName
                }
                // toSingleDefault(Unit) turns the completion into a value, so a success has data
                // for successData to emit.
                profileRepository.applyProfileUpdate(profileUpdate)
                    .doOnSubscribe { busySubject.onNext(true) }
                    .doFinally { busySubject.onNext(false) }
                    .toSingleDefault(Unit)
                    .toObservable()
                    .toResults()
            })
            .share()

        updateSuccess = nameChanges.successData()
        updateError = nameChanges.errorsOf()
    }

    /**
     * Both parts are nullable and passed through as is, so a null first or last name goes into the
     * update unchanged.
     */
    data class FullName(val firstName: String?, val lastName: String?)
}
