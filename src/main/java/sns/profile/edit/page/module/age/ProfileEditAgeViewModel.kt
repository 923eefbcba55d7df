/*
 * Drives an age edit page, starting from a saved user pick, else the profile's birth date, else
 * the current date. Each submit pairs with the latest date to build an AgeResult. Results not
 * dated today are saved to the profile at once. Results dated today go out on todayResult and are
 * saved only when sent back through ageResultSubject. Each save's outcome becomes a Result, shared
 * and replayed to late subscribers, and inappropriate-content failures get their own stream.
 */
package sns.profile.edit.page.module.age

import androidx.lifecycle.ViewModel
import org.funktionale.option.toOption
import io.reactivex.subjects.PublishSubject
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.filterDefinedOptions
import com.meetme.utils.rxjava.successData
import com.selvetor.di.viewmodel.nullableSavedState
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.exception.SnsInappropriateException
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.util.DateUtils
import java.util.Calendar
import java.util.Date
import io.reactivex.schedulers.Schedulers

class ProfileEditAgeViewModel(
    val profileRepository: SnsProfileRepository
) : ViewModel() {

    /**
     * Each emission submits the most recent date from userDate; submits that arrive before
     * userDate has emitted anything are dropped by withLatestFrom.
     */
    val submitSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * Dates pushed here follow the initial date in userDate and are written to saved state as they
     * pass, but only while userDate is subscribed.
     */
    val userDateSubject: PublishSubject<Date> = PublishSubject.create<Date>()
    /**
     * Results sent here skip the today check and go straight to the profile update.
     */
    val ageResultSubject: PublishSubject<AgeResult> = PublishSubject.create<AgeResult>()
    val clearSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * Takes only the first distinct profile, read on the io scheduler; a null birth date emits
     * nothing, so the concat below falls through to the next source.
     */
    private val profileBirthDate: Observable<Date> = profileRepository.getProfileResource()
        .subscribeOn(Schedulers.io())
        .distinctValues()
        .map { it.birthDate.toOption() }
        .take(1)
        .filterDefinedOptions()

    /**
     * Holds the last date the user picked so it survives recreation; it is stored untyped and cast
     * back to Date when read.
     */
    private var userSelectedDateSavedState: Any? by nullableSavedState()

    // The saved selection wins over the profile's birth date, which wins over today
    private val userDateInitial: Observable<Date> = Observable.concat(
        Observable.fromCallable { (userSelectedDateSavedState as Date?).toOption() }
            .filterDefinedOptions(),
        profileBirthDate,
        Observable.just(Date()),
    ).take(1)

    /**
     * Concat subscribes to userDateSubject only after the initial date completes, and the subject
     * does not replay, so dates pushed while the profile is still loading are not seen.
     */
    val userDate: Observable<Date> = Observable.concat(
        userDateInitial,
        userDateSubject
            .doOnNext { newDate ->
                userSelectedDateSavedState = newDate
            },
    )

    /**
     * replay(1).refCount() lets updateResult and todayResult share one submit pipeline, so one
     * submit builds one AgeResult, and a new subscriber gets the latest one.
     */
    private val ageResult: Observable<AgeResult> = submitSubject
        .withLatestFrom(userDate, BiFunction<Unit, Date, Date> { _, date -> date })
        .map { AgeResult(it) }
        .replay(1).refCount()

    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    // A date of today needs confirmation through ageResultSubject before it is saved
    val updateResult: Observable<Result<Unit>> = Observable.merge(ageResult.filter { !it.isToday }, ageResultSubject)
        .observeOn(Schedulers.io())
        .flatMap { result ->
            profileRepository.applyProfileUpdate(ProfileUpdate().apply {
                // A failed update becomes Result.failure instead of an error, so the stream keeps
                // working for later submits.
                birthdate = result.date
            })
                .toSingleDefault<Result<Unit>>(Result.success(Unit))
                .onErrorReturn { error -> Result.failure(error) }
                .toObservable()
        }.replay(1).refCount()

    /**
     * Dates of today stop here for the caller to confirm; they reach the profile only if the
     * caller sends them back through ageResultSubject.
     */
    val todayResult: Observable<AgeResult> = ageResult
        .filter { it.isToday }
        .map { it }

    /**
     * Only failures whose error is an SnsInappropriateException pass, each reduced to Unit.
     */
    val inappropriateEvents: Observable<Unit> = updateResult.errorsOf()
            .ofType(SnsInappropriateException::class.java)
            .map { Unit }

    val errorEvents: Observable<Unit> = updateResult.successData()

    val clearRelay: PublishSubject<Unit> = clearSubject

    /**
     * Wraps a chosen date, with its age and today flag worked out once at construction against the
     * clock at that moment.
     */
    class AgeResult(val date: Date) {

        val isToday = DateUtils.isToday(date)

        val age: Int

        init {
            val adjustedDate = Calendar.getInstance().apply {
                timeInMillis = date.time
            }

            val today = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
            }

            // Whole years elapsed, less one if this year's birthday has not yet been reached.
            // A future date gives an age below one.
            val birthdayPending = today[Calendar.MONTH] < adjustedDate[Calendar.MONTH] ||
                (today[Calendar.MONTH] == adjustedDate[Calendar.MONTH] &&
                    today[Calendar.DAY_OF_MONTH] < adjustedDate[Calendar.DAY_OF_MONTH])
            // For example, a birth in August of year Y checked in March of year Y+34 gives pending
            // true, so the age is 34 - 1 = 33.
            age = today[Calendar.YEAR] - adjustedDate[Calendar.YEAR] - if (birthdayPending) 1 else 0
        }

        /**
         * Equality and hash use only the date, so two results with the same date are equal even if
         * their ages were computed at different times.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AgeResult) return false

            if (date != other.date) return false

            return true
        }

        override fun hashCode(): Int {
            return date.hashCode()
        }

        override fun toString(): String {
            return "AgeResult(date=$date)"
        }
    }
}
