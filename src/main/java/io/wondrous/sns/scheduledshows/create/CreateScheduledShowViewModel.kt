/*
 * Runs the create/edit form for a scheduled show as a reactive view model. UI events are pushed
 * into the PublishSubjects, and every other stream is built once in init from those subjects, the
 * optional show passed in and the live scheduled-shows config. A submit click samples the latest
 * title, description and picked date/time, then calls either createShow or editShow, depending on
 * whether a show was supplied. Results are split into success and error streams, and typed errors
 * drive per-field highlight flags. Config, submit, delete and user-info streams are shared with
 * replay(1).refCount, so several subscribers share one upstream request.
 */
package io.wondrous.sns.scheduledshows.create

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.config.ScheduledShowsConfig
import io.wondrous.sns.data.exception.scheduledshows.AdvancedSchedulingException
import io.wondrous.sns.data.exception.scheduledshows.InvalidDateException
import io.wondrous.sns.data.exception.scheduledshows.InvalidTimeException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleDescriptionException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleTitleException
import io.wondrous.sns.data.exception.scheduledshows.ScheduledShowsCompositeException
import io.wondrous.sns.data.exception.scheduledshows.ScheduledShowsException
import io.wondrous.sns.data.exception.scheduledshows.WeeklyShowLimitException
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.data.model.scheduledshows.ScheduledShowsUserInfo
import java.util.Calendar
import org.funktionale.option.toOption
import javax.inject.Inject

/**
 * A null show means create mode. A non-null show turns on edit mode, seeds the pickers from its
 * start timestamp and routes submits to editShow.
 */
class CreateScheduledShowViewModel @Inject constructor(
    scheduledShowsRepository: ScheduledShowsRepository,
    configRepository: ConfigRepository,
    show: ScheduledShow?
) : ViewModel() {

    val showForEditing: Observable<ScheduledShow>
    val editMode: Observable<Boolean>

    val description: Observable<String>
    val title: Observable<String>

    val descriptionChanged = PublishSubject.create<String>()
    val titleChanged = PublishSubject.create<String>()
    val submitClicked = PublishSubject.create<Unit>()
    val editModeDeleteClicked = PublishSubject.create<Unit>()

    val canSubmit: Observable<Boolean>
    val descriptionCharCount: Observable<Int>
    val descriptionCharCountMax: Observable<Int>
    val titleCharCountMax: Observable<Int>

    val datePicked = PublishSubject.create<DatePicked>()
    val timePicked = PublishSubject.create<TimePicked>()

    // Emit the latest picked time/date whenever the matching picker is clicked
    val timeClicked = PublishSubject.create<Unit>()
    val dateClicked = PublishSubject.create<Unit>()
    val timeSelected: Observable<TimePicked>
    val dateSelected: Observable<DatePicked>

    val dateTime: Observable<Calendar>

    val submitSuccess: Observable<Unit>
    val submitError: Observable<Throwable>
    val submittingError: Observable<ScheduledShowsException>

    val highlightWeeklyLimit: Observable<Boolean>
    val highlightTitle: Observable<Boolean>
    val highlightDate: Observable<Boolean>
    val highlightTime: Observable<Boolean>
    val highlightDescription: Observable<Boolean>

    val hasSubmitError: Observable<Boolean>
    val isSubmitting: Observable<Boolean>

    val deleteSuccess: Observable<Unit>
    val deleteError: Observable<Throwable>

    val deleteEnabled: Observable<Boolean>

    val userInfo: Observable<ScheduledShowsUserInfo>
    val userInfoError: Observable<Throwable>

    init {
        // Wrapping the nullable show in an Option lets editMode emit false in create mode, while
        // showForEditing simply emits nothing.
        val showAsOption = Observable.just(show.toOption())
            .replay(1).refCount()
        showForEditing = showAsOption
            .filter { it.isDefined() }
            .map { it.get() }
            .replay(1).refCount()
        editMode = showAsOption.map { it.isDefined() }
        description = showForEditing.map { it.description }
        title = showForEditing.map { it.title }
        // Defaults to the current moment and is overwritten by the edited show's start timestamp
        // in milliseconds.
        val selectedDate = Calendar.getInstance()
        show?.let {
            selectedDate.timeInMillis = show.startTimestamp
        }

        // Fetched on the io scheduler and shared, so the several config-derived streams do not
        // each start their own subscription.
        val config = configRepository.liveConfig
            .map { it.getScheduledShowsConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()
        // combineLatest emits nothing until title, description and config have each produced a
        // value. For example, title "Hi" with a 12-character description and a minimum of 10 gives
        // true.
        canSubmit = Observable.combineLatest(
            titleChanged,
            descriptionChanged,
            config,
            Function3<String, String, ScheduledShowsConfig, Boolean> { titleText, descriptionText, showsConfig ->
                titleText.isNotBlank() && descriptionText.length >= showsConfig.descriptionCharCountMin
            }
        )
        // The startWith seed lets edit mode show the remaining count before any typing. A
        // 40-character description with a max of 300 gives 260, and the value goes negative past
        // the max.
        descriptionCharCount = Observable.combineLatest(
            descriptionChanged.startWith(show?.description ?: ""),
            config,
            BiFunction<String, ScheduledShowsConfig, Int> { text, showsConfig -> showsConfig.descriptionCharCountMax - text.length })
        descriptionCharCountMax = config.map { it.descriptionCharCountMax }
        titleCharCountMax = config.map { it.showTitleCharCountMax }

        // Calendar.MONTH is zero-based, so DatePicked.month is too. The set call in dateTime
        // consumes the same convention.
        val defaultDate =
            DatePicked(
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
            )
        val defaultTime =
            TimePicked(
                selectedDate.get(Calendar.HOUR_OF_DAY),
                selectedDate.get(Calendar.MINUTE)
            )

        // The defaults give dateTime and the click-sampled streams a value even if the user never
        // opens a picker.
        val date = datePicked.startWith(defaultDate)
        val time = timePicked.startWith(defaultTime)

        // Emits only on a click, replaying the latest picked or default value so the picker can
        // reopen on it.
        timeSelected = timeClicked.withLatestFrom(time, BiFunction<Unit, TimePicked, TimePicked> { _, selectedTime -> selectedTime })
        dateSelected = dateClicked.withLatestFrom(date, BiFunction<Unit, DatePicked, DatePicked> { _, pickedDate -> pickedDate })
        dateTime = Observable.combineLatest(
            date,
            time,
            BiFunction<DatePicked, TimePicked, Calendar> { pickedDate, pickedTime ->
                Calendar.getInstance().apply {
                    set(pickedDate.year, pickedDate.month, pickedDate.dayOfMonth, pickedTime.hour, pickedTime.minute)
                }
            }
        )

        // withLatestFrom drops a click until titleChanged and descriptionChanged have both
        // emitted. Even in edit mode, those subjects must receive text before a submit goes
        // through.
        val createShowActions = submitClicked
            .withLatestFrom(
                titleChanged,
                descriptionChanged,
                dateTime,
                Function4<Unit, String, String, Calendar, Triple<String, String, Long>> { _, title, description, dateTime ->
                    Triple(title, description, dateTime.timeInMillis)
                })

        // The null check picks the create branch. switchMap drops the in-flight request's result
        // if submit is clicked again, and successData/errorsOf below split the toResult output.
        val submitCreateTriggered = createShowActions
            .filter { show == null }
            .switchMap { (showTitle, showDescription, startTimestamp) ->
                scheduledShowsRepository.createShow(startTimestamp, showTitle, showDescription)
                    .toResult()
            }
            .replay(1).refCount()

        // editShow takes title before timestamp, unlike createShow. show!! cannot fail here
        // because the filter only passes clicks when show is non-null.
        val editShowTriggered = createShowActions
            .filter { show != null }
            .switchMap { (showTitle, showDescription, startTimestamp) ->
                scheduledShowsRepository.editShow(showTitle, startTimestamp, showDescription, show!!.id)
                    .toResult()
            }
            .replay(1).refCount()

        // map { } turns the create result into Unit so it can merge with the edit stream.
        submitSuccess = submitCreateTriggered.successData().map { }
            .mergeWith(editShowTriggered.successData())
        submitError = submitCreateTriggered.errorsOf()
            .mergeWith(editShowTriggered.errorsOf())
        // Errors are dropped when scheduled shows are disabled in config, and only
        // ScheduledShowsException subtypes pass. Other throwables still reach submitError.
        submittingError = submitError
            .withLatestFrom(
                config,
                BiFunction<Throwable, ScheduledShowsConfig, Pair<Throwable, ScheduledShowsConfig>> { error, showsConfig ->
                    error to showsConfig
                })
            .filter { (_, showsConfig) -> showsConfig.enabled }
            .map { (error, _) -> error }
            .ofType(ScheduledShowsException::class.java)

        // observeHighlight reads submittingError, so these calls must stay after that property is
        // assigned.
        highlightWeeklyLimit = observeHighlight(submitClicked) {
            it is WeeklyShowLimitException ||
                    (it is ScheduledShowsCompositeException &&
                            it.exceptions.any { it is WeeklyShowLimitException })
        }
        highlightTitle = observeHighlight(titleChanged) {
            it is NotEligibleTitleException ||
                    (it is ScheduledShowsCompositeException &&
                            it.exceptions.any { it is NotEligibleTitleException })
        }
        // A date highlight covers both an invalid date and advanced-scheduling errors, in single
        // or composite form.
        highlightDate = observeHighlight(datePicked) {
            it is InvalidDateException ||
                    (it is ScheduledShowsCompositeException &&
                            it.exceptions.any { it is InvalidDateException }) ||
                    it is AdvancedSchedulingException ||
                    (it is ScheduledShowsCompositeException &&
                            it.exceptions.any { it is AdvancedSchedulingException })
        }
        highlightTime = observeHighlight(timePicked) {
            it is InvalidTimeException ||
                    (it is ScheduledShowsCompositeException &&
                            it.exceptions.any { it is InvalidTimeException })
        }
        highlightDescription = observeHighlight(descriptionChanged) {
            it is NotEligibleDescriptionException ||
                    (it is ScheduledShowsCompositeException &&
                            it.exceptions.any { it is NotEligibleDescriptionException })
        }

        // The four field flags each start with false, so the combination emits at once. The weekly
        // limit is not part of it, and any submit error, even a non-scheduled-show one, forces
        // true.
        hasSubmitError = Observable.combineLatest(
            highlightTitle,
            highlightDate,
            highlightTime,
            highlightDescription,
            Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { titleError, dateError, timeError, descriptionError ->
                titleError || dateError || timeError || descriptionError
            }
        )
            .mergeWith(submitError.map { true })
        // Turns true on a click and false when either create or edit produces a result, whether
        // success or error.
        isSubmitting = submitClicked.map { true }
            .mergeWith(submitCreateTriggered.map { false }.mergeWith(editShowTriggered.map { false }))
            .startWith(false)

        // In create mode, showForEditing never emits, so a delete click never reaches cancelShow.
        val deleteTriggered = editModeDeleteClicked
            .switchMap { showForEditing }
            .switchMap { scheduledShowsRepository.cancelShow(it.id).toResult() }
            .replay(1).refCount()

        deleteSuccess = deleteTriggered.successData()
        deleteError = deleteTriggered.errorsOf()

        // Enabled in edit mode, disabled on click, and re-enabled once the cancel call yields a
        // result of either kind.
        deleteEnabled = editMode
            .mergeWith(deleteTriggered.map { true })
            .mergeWith(editModeDeleteClicked.map { false })

        // The request runs once on first subscription and is shared by userInfo and userInfoError.
        val userInfoResponses = scheduledShowsRepository.getUserInfo()
            .subscribeOn(Schedulers.io())
            .toResult()
            .replay(1).refCount()
        userInfo = userInfoResponses.successData()
        userInfoError = userInfoResponses.errorsOf()
    }

    // Highlights a field on a matching submit error until the field changes or the form is submitted again
    fun observeHighlight(
        resetTrigger: PublishSubject<*>,
        function: (ScheduledShowsException) -> Boolean
    ): Observable<Boolean> {
        // A matching error emits true. The flag falls back to false when the field's own trigger
        // fires or on any new submit click, and starts at false.
        return submittingError.filter { function(it) }
            .map { true }
            .mergeWith(resetTrigger.map { false })
            .mergeWith(submitClicked.map { false })
            .startWith(false)
    }

    /**
     * month is zero-based, as read from Calendar.MONTH; hour is 0–23, from HOUR_OF_DAY.
     */
    data class DatePicked(val year: Int, val month: Int, val dayOfMonth: Int)
    data class TimePicked(val hour: Int, val minute: Int)
}
