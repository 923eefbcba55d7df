/*
 * Runs the screen for creating or editing a scheduled show, wiring its title, description, date,
 * time, weekly counter and submit views to CreateScheduledShowViewModel. User actions go into the
 * view model's subjects, such as titleChanged, dateClicked and submitClicked. The view model's
 * observed outputs then drive field text, highlight states, picker dialogs, error text and
 * finishing the activity. viewModel must be assigned in onCreate before onViewCreated or
 * onCreateOptionsMenu read it. Deletion goes through a confirmation modal whose answer comes back
 * as a fragment result under KEY_DELETE_DIALOG.
 */
package io.wondrous.sns.scheduledshows.create

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import com.meetme.util.android.ToastUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.data.exception.scheduledshows.AdvancedSchedulingException
import io.wondrous.sns.data.exception.scheduledshows.AlreadyScheduledException
import io.wondrous.sns.data.exception.scheduledshows.DailyShowLimitException
import io.wondrous.sns.data.exception.scheduledshows.InvalidDateException
import io.wondrous.sns.data.exception.scheduledshows.InvalidTimeException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleDescriptionException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleRankException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleTitleException
import io.wondrous.sns.data.exception.scheduledshows.ScheduledShowsCompositeException
import io.wondrous.sns.data.exception.scheduledshows.WeeklyShowLimitException
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.util.extensions.applyFlag
import javax.inject.Provider
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import io.wondrous.sns.util.DateUtils as SnsDateUtils

class CreateScheduledShowFragment : SnsFragment() {

    /**
     * Assigned in onCreate. Reading it before that throws, because it is lateinit.
     */
    @ViewModel
    lateinit var viewModel: CreateScheduledShowViewModel

    /**
     * Both formatters use the default locale and the SHORT style, and are built once per fragment
     * instance. timeFormat is also reused for the daily-limit reset time in the error text.
     */
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    private val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)

    /**
     * The Provider lambda only runs when ViewModelProvider has no stored instance yet. On
     * recreation the existing view model is returned, so "arg_show" is read only for the first
     * creation. getParcelable returns null when the argument is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = buildFragmentComponent()
        val appComponent = component.appComponent
        val factory = Provider {
            CreateScheduledShowViewModel(
                appComponent.get(ScheduledShowsRepository::class.java),
                appComponent.get(ConfigRepository::class.java),
                requireArguments().getParcelable("arg_show")
            )
        }.toViewModelFactory()
        // The instance lives in the ViewModelStore of component.fragment, so its lifetime follows
        // that owner.
        val model = ViewModelProvider(component.fragment, factory).get(CreateScheduledShowViewModel::class.java)
        this.viewModel = model
        // viewModel is assigned before the base onCreate runs, so it is already set for anything
        // that runs from there on.
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        val error = view.findViewById<TextView>(R.id.sns_create_scheduled_show_error)

        val dateLabel = view.findViewById<View>(R.id.sns_create_scheduled_show_date_label)
        val dateValue = view.findViewById<TextView>(R.id.sns_create_scheduled_show_date_value)
        val timeLabel = view.findViewById<View>(R.id.sns_create_scheduled_show_time_label)
        val timeValue = view.findViewById<TextView>(R.id.sns_create_scheduled_show_time_value)
        val title = view.findViewById<EditText>(R.id.sns_create_scheduled_show_title)
        val description = view.findViewById<EditText>(R.id.sns_create_scheduled_show_description)
        // setRawInputType changes only the keyboard's input type, without the single-line
        // transformation that setInputType would apply. The field can still wrap lines on screen
        // while the keyboard gets a plain text class without the multi-line flag.
        description.setRawInputType(InputType.TYPE_CLASS_TEXT)
        val counter = view.findViewById<TextView>(R.id.sns_create_scheduled_show_counter)
        val counterHint = view.findViewById<View>(R.id.sns_create_scheduled_show_counter_hint)
        counterHint.setOnClickListener(
            CounterHintClickListener()
        )
        val remainingHint = view.findViewById<TextView>(R.id.sns_create_scheduled_show_remaining_hint)
        val submit = view.findViewById<TextView>(R.id.sns_create_scheduled_show_submit)
        val submitProgress = view.findViewById<View>(R.id.sns_create_scheduled_show_submit_progress_bar)

        // Assigning a new array replaces every filter on the title, so only this length limit
        // applies. Each new maximum overwrites the previous one.
        viewModel.titleCharCountMax.observeViewLifecycle {
            val filter = InputFilter.LengthFilter(it)
            title.filters = arrayOf(filter)
        }
        // setText also fires the TextWatcher below, so each value pushed from the view model is
        // echoed back through titleChanged. The cursor is then moved to the end of the new text
        // instead of the start.
        viewModel.title.observeViewLifecycle {
            title.setText(it)
            title.setSelection(it.length)

        }
        title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // no-op
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // no-op
            }

            // Every edit, typed or set through setText, reaches the view model as the full current
            // text rather than a delta.
            override fun afterTextChanged(s: Editable?) {
                viewModel.titleChanged.onNext(s.toString())
            }
        })
        viewModel.highlightTitle.observeViewLifecycle {
            title.isSelected = it
        }

        viewModel.highlightWeeklyLimit.observeViewLifecycle {
            counter.isSelected = it
        }

        viewModel.highlightDate.observeViewLifecycle {
            dateLabel.isSelected = it
            dateValue.isSelected = it
        }
        dateLabel.setOnClickListener { viewModel.dateClicked.onNext(Unit) }
        // Today's date shows the "today" string and tomorrow's shows the "tomorrow" string. Any
        // other date uses the short date format, so a date three days ahead prints as a numeric
        // locale date. The time part is rendered by the separate observer below.
        viewModel.dateTime.observeViewLifecycle {

            val dateString = when {
                SnsDateUtils.isToday(it.time) -> {
                    getString(R.string.sns_leaderboard_slice_today)
                }
                SnsDateUtils.isTomorrow(Calendar.getInstance(), it) -> {
                    getString(R.string.sns_tomorrow)
                }
                else -> {
                    dateFormat.format(it.time)
                }
            }
            dateValue.text = dateString
        }

        // The click only signals the view model. The picker opens later, when the view model emits
        // timeSelected.
        timeLabel.setOnClickListener(TimeClickListener())
        viewModel.dateTime.observeViewLifecycle {
            timeValue.text = timeFormat.format(it.time)
        }
        viewModel.highlightTime.observeViewLifecycle {
            timeValue.isSelected = it
            timeLabel.isSelected = it
        }

        // As with the title, this replaces all description filters with a single length limit.
        viewModel.descriptionCharCountMax.observeViewLifecycle {
            val filter = InputFilter.LengthFilter(it)
            description.filters = arrayOf(filter)
        }
        viewModel.description.observeViewLifecycle {
            description.setText(it)
        }
        description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // no-op
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.descriptionChanged.onNext(s.toString())
            }
        })

        viewModel.highlightDescription.observeViewLifecycle {
            description.isSelected = it
        }
        // length is used both to pick the plural form and as the format argument. A count of 1
        // picks the singular form, and 0 or 12 pick the form the locale assigns to those counts.
        viewModel.descriptionCharCount.observeViewLifecycle { length ->
            remainingHint.text = requireContext().resources
                .getQuantityString(R.plurals.sns_characters_remaining, length, length)
        }

        submit.setOnClickListener(SubmitClickListener())
        viewModel.canSubmit.observeViewLifecycle {
            submit.isEnabled = it
        }
        // The submit button gets the negation of the flag passed to the progress bar below, so the
        // two always switch opposite each other while submitting.
        viewModel.isSubmitting.observeViewLifecycle {
            submit.applyFlag(!it)
        }
        viewModel.editMode.observeViewLifecycle {
            submit.text = getString(if (it) R.string.sns_save_show else R.string.sns_schedule_show)
        }
        viewModel.isSubmitting.observeViewLifecycle {
            submitProgress.applyFlag(it)
        }
        // when takes the first matching branch, so the order of these type checks decides the
        // message. Anything unmatched falls back to the generic error. For
        // AdvancedSchedulingException with weeks = 2, the plural form for 2 is used, with 2
        // inserted. The weekly reset shows date and time without the year. The daily reset shows
        // only the short time.
        viewModel.submitError.observeViewLifecycle {
            error.text = when (it) {
                is InvalidDateException ->
                    getString(R.string.sns_scheduled_show_invalid_date_error)
                is InvalidTimeException ->
                    getString(R.string.sns_scheduled_show_invalid_time_error)
                is NotEligibleTitleException ->
                    getString(R.string.sns_scheduled_show_invalid_name_error)
                is NotEligibleDescriptionException ->
                    getString(R.string.sns_scheduled_show_invalid_description_error)
                is AdvancedSchedulingException ->
                    requireContext().resources.getQuantityString(R.plurals.sns_scheduled_show_advanced_scheduling_error, it.weeks, it.weeks)
                is ScheduledShowsCompositeException ->
                    getString(R.string.sns_scheduled_show_invalid_details_error)
                is WeeklyShowLimitException ->
                    getString(
                        R.string.sns_scheduled_show_weekly_limit_error,
                        DateUtils.formatDateTime(
                            requireContext(),
                            it.resetsAtTimestamp,
                            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE
                        )
                    )
                is DailyShowLimitException ->
                    getString(R.string.sns_scheduled_show_daily_limit_error, timeFormat.format(Date(it.resetsAtTimestamp)))
                is NotEligibleRankException ->
                    getString(R.string.sns_scheduled_show_not_eligible_rank_error)
                is AlreadyScheduledException ->
                    getString(R.string.sns_scheduled_show_already_scheduled_error)
                else -> getString(R.string.sns_something_went_wrong_error)
            }
        }
        // GONE rather than INVISIBLE, so the hidden error text takes no layout space.
        viewModel.hasSubmitError.observeViewLifecycle {
            error.setVisibility(if (it) View.VISIBLE else View.GONE)
        }
        // A successful submit finishes the hosting activity, not just this fragment.
        viewModel.submitSuccess.observeViewLifecycle {
            requireActivity().finish()
        }
        viewModel.dateSelected.observeViewLifecycle {
            // Month and day come from the view model's emission, and month is zero-based like
            // Calendar.MONTH.
            val dialog =
                DatePickerDialog(
                    requireContext(), DatePickerListener(),
                    it.year, it.month, it.dayOfMonth
                )
            // This calendar is cut to midnight at the start of today in local time. Used as
            // minDate, it blocks earlier days but keeps today selectable.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            dialog.datePicker.minDate = calendar.timeInMillis
            dialog.show()
        }
        viewModel.timeSelected.observeViewLifecycle {
            // is24HourView is false, so the picker always shows a 12-hour clock. onTimeSet still
            // reports hours from 0 to 23.
            TimePickerDialog(requireContext(), TimePickerListener(), it.hour, it.minute, false).show()
        }
        viewModel.deleteSuccess.observeViewLifecycle {
            requireActivity().finish()
        }
        viewModel.deleteError.observeViewLifecycle {
            ToastUtils.show(R.string.sns_something_went_wrong_error, requireContext())
        }
        viewModel.editMode.observeViewLifecycle {
            requireActivity().setTitle(
                if (it) R.string.sns_edit_show else R.string.sns_schedule_show
            )
        }

        // Fragment.setFragmentResultListener registers on parentFragmentManager, the same manager
        // the delete modal is shown on. That is why its result arrives here.
        setFragmentResultListener(KEY_DELETE_DIALOG) { _, bundle ->
            if (bundle.get("key_modal_dialog_button") == DialogInterface.BUTTON_POSITIVE) {
                // Only the positive button triggers deletion. Cancel, or any other button value,
                // is ignored.
                viewModel.editModeDeleteClicked.onNext(Unit)
            }
        }

        // The plural is chosen by weeklyLimit, and both counts are format arguments. With 2 of 5
        // shows scheduled, the form for 5 is filled with 2 and 5. The counter and its hint become
        // visible only once user info arrives.
        viewModel.userInfo.observeViewLifecycle {
            counter.visibility = View.VISIBLE
            counterHint.visibility = View.VISIBLE
            counter.text = requireContext().resources.getQuantityString(
                R.plurals.sns_shows_scheduled, it.weeklyLimit, it.weeklyScheduledShowsCount, it.weeklyLimit
            )
        }

        // If user info fails to load, the counter and its hint are hidden entirely.
        viewModel.userInfoError.observeViewLifecycle {
            counter.visibility = View.GONE
            counterHint.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_scheduled_shows_create_fragment, container, false)
    }

    /**
     * The menu item found here is captured by the observer. Its visibility then follows
     * deleteEnabled for the view's lifetime.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_scheduled_shows_create, menu)
        val deleteShow = menu.findItem(R.id.menu_delete_show)
        viewModel.deleteEnabled.observeViewLifecycle {
            deleteShow.isVisible = it
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Tapping delete only opens the confirmation modal. The actual deletion waits for the
        // positive result handled in onViewCreated.
        if (item.itemId == R.id.menu_delete_show) {
            val builder = ModalBuilder(requireContext())
            builder.title = getString(R.string.sns_scheduled_show_delete_title)
            builder.message = getString(R.string.sns_scheduled_show_delete_message)
            builder.positiveText = getString(R.string.sns_delete)
            builder.negativeText = getString(R.string.sns_cancel)
            // The request key ties the modal's button result to the listener registered under the
            // same key.
            builder.requestKey = KEY_DELETE_DIALOG
            builder.build()
                .show(parentFragmentManager, null)
            // Returning true marks the item as handled, so super is not called for the delete
            // item.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Shared by the delete modal's requestKey and the result listener, so both must use this
         * same value.
         */
        private const val KEY_DELETE_DIALOG = "key_delete_dialog"
    }

    // region listeners

    private inner class TimePickerListener : OnTimeSetListener {

        override fun onTimeSet(view: TimePicker, hour: Int, minute: Int) {
            // hour is in the 0–23 range even though the dialog displays a 12-hour clock.
            viewModel.timePicked.onNext(CreateScheduledShowViewModel.TimePicked(hour, minute))
        }
    }

    private inner class DatePickerListener : OnDateSetListener {

        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            // month is zero-based, as DatePicker reports it, and is passed on unchanged.
            viewModel.datePicked.onNext(CreateScheduledShowViewModel.DatePicked(year, month, dayOfMonth))
        }
    }

    private inner class SubmitClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // Only signals the view model. Enabling, progress and errors come back through
            // canSubmit, isSubmitting and submitError.
            viewModel.submitClicked.onNext(Unit)
        }
    }

    private inner class TimeClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            viewModel.timeClicked.onNext(Unit)
        }
    }

    private inner class CounterHintClickListener : View.OnClickListener {

        override fun onClick(p0: View) {
            // This modal sets no requestKey and no buttons text. It only shows the weekly-limit
            // explanation, and no result from it is handled here.
            val builder = ModalBuilder(requireContext())
            builder.message = getString(R.string.sns_scheduled_show_weekly_limit_hint)
            builder.build()
                .show(parentFragmentManager, null)
        }
    }

    // endregion
}
