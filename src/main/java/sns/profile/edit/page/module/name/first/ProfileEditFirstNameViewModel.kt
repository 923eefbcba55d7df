/*
 * Saves the first name and offers the stored one as a prefill. Each Option pushed to nameUpdates
 * triggers a profile update on the io scheduler. The shared result stream is then split into done
 * for successes and errors for failures.
 */
package sns.profile.edit.page.module.name.first

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers.io
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import com.meetme.utils.rxjava.toResults
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption

/**
 * This view model triggers a profile update on first name on [nameUpdates].
 * Used by [ProfileEditFirstNameModuleFragment] to pre-populate the input (via [profileRepository])
 */
class ProfileEditFirstNameViewModel(
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {
    val nameUpdates = PublishSubject.create<Option<String>>()

    val loading = PublishSubject.create<Boolean>()

    /**
     * Emits at most one value, the first name of the first distinct profile wrapped as an Option,
     * and then completes.
     */
    val prefilledName: Observable<Option<String>> = profileRepository
        .getProfileResource()
        .subscribeOn(io())
        .distinctValues()
        .map { it.firstName.toOption() }
        .take(1)

    val done: Observable<Unit>

    val errors: Observable<Throwable>

    init {
        // flatMap lets updates overlap, and share makes done and errors use one subscription, so
        // each name triggers a single update instead of one per subscriber.
        val updateName = nameUpdates.observeOn(io())
            .flatMap { name -> profileRepository.updateFirstName(name) }
            .share()
        done = updateName.successData()
        errors = updateName.errorsOf()
    }
}

/** Saves the first name; an empty Option clears it. */
private fun SnsProfileRepository.updateFirstName(name: Option<String>): Observable<Result<Unit>> =
    applyProfileUpdate(ProfileUpdate().apply { firstName = name.orNull() }).toSingleDefault(Unit).toObservable().toResults()
