/*
 * Lets the user pick a birth date on a profile-edit page and sends each pick to a view model.
 * Picker changes go into userDateSubject, and dates from the view model's userDate are written
 * back into the picker. Closing the page pushes to submitSubject. Results come back as a
 * confirm-today dialog, a can't-proceed dialog, nav visibility, back or dismiss calls, or a
 * generic error dialog. onViewCreated assigns dialogFactory and datePicker before any observer
 * that uses them is registered.
 */
package sns.profile.edit.page.module.age

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.widget.setDateChangedListener
import com.meetme.utils.rxjava.errorsOf
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import android.content.DialogInterface
import io.wondrous.sns.data.exception.SnsInappropriateException
import javax.inject.Provider
import io.wondrous.sns.theme.SnsTheme
import java.util.Calendar
import sns.profile.edit.page.module.ProfileModuleFragment

class ProfileEditAgeModuleFragment(
        private val viewModelProvider: Provider<ProfileEditAgeViewModel>,
        private val snsTheme: SnsTheme
): ProfileModuleFragment() {

    companion object

    private val args: ProfileEditAgeArgs by lazy { requireArguments().getParcelableDataArg<ProfileEditAgeArgs>() }
    /**
     * Scoped to this fragment's own viewModelStore, so the view model lives as long as the
     * fragment, not its view.
     */
    private val viewModel: ProfileEditAgeViewModel by createViewModelLazy(
            ProfileEditAgeViewModel::class,
            { this.viewModelStore },
            factoryProducer = { SavedStateViewModelFactory({ viewModelProvider.get() }, this) }
    )
    /**
     * DatePicker months are zero-based like Calendar.set, so they pass through unchanged. Only
     * year, month and day are set, so the time of day keeps the current clock value.
     */
    private val dateChangeListener = DatePicker.OnDateChangedListener { _, year, month, day ->
        viewModel.userDateSubject.onNext(Calendar.getInstance().apply { set(year, month, day) }.time)
    }
    private lateinit var dialogFactory: ProfileEditAgeDialogFactory
    private lateinit var datePicker: DatePicker

    override fun getSnsTheme() = snsTheme

    override val pageType get() = args.triggerName

    override fun onResume() {
        super.onResume()

        // Posted to the view so the callback runs after onResume has returned rather than inside
        // it.
        pageCallback.let { pageCallback ->
            requireView().post { pageCallback.onModuleResumed(this) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogFactory = ProfileEditAgeDialogFactory(requireContext(), viewLifecycleOwner)

        pageCallback.let { pageCallback ->
            bindView {
                setIconResId(R.drawable.sns_ic_birthday_80dp)
                setTitleResId(R.string.sns_profile_edit_age_title)
                // Picks the text by triggerName. For example, "startBroadcast" gives the
                // start-stream text, and any unlisted name falls back to the generic description.
                setDescriptionResId(
                    when (args.triggerName) {
                        "nearbyTab" -> R.string.sns_profile_edit_age_desc_nearby
                        "startBroadcast" -> R.string.sns_profile_edit_age_desc_start_stream
                        "streamInteraction" -> R.string.sns_profile_edit_age_desc_stream_interaction
                        "filteredNextDate" -> R.string.sns_profile_edit_age_desc_next_date
                        else -> R.string.sns_profile_edit_age_desc
                    }
                )
                inflateLayout(R.layout.sns_profile_edit_age_widget)
            }

            datePicker = view.findViewById<DatePicker>(R.id.sns_profile_edit_date_picker).apply {
                // The earliest selectable date is today minus maxAge years. With maxAge 99, the
                // picker goes back exactly 99 years from today.
                minDate = Calendar.getInstance().apply {
                    add(Calendar.YEAR, -args.maxAge)
                }.timeInMillis
                // Today with the hour set to 0 makes today the last selectable day; minutes and
                // seconds keep their current values.
                maxDate = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                }.timeInMillis
                setDateChangedListener(dateChangeListener)
            }

            // Each close event asks the view model to submit the date currently held.
            pageCallback.closeEvents.observeWithLifecycle { viewModel.submitSubject.onNext(Unit) }

            viewModel.userDate.observeView { userDate ->
                // Detached while updating so the programmatic change is not reported back as user input
                datePicker.setDateChangedListener(null)

                val calendar = Calendar.getInstance()
                calendar.time = userDate
                datePicker.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )

                datePicker.setDateChangedListener(dateChangeListener)
            }

            // Confirming re-sends the same result through ageResultSubject. Nothing is sent unless
            // the dialog's button is pressed.
            viewModel.todayResult.observeView { today ->
                dialogFactory.showConfirmBirthdayIsTodayDialog(
                        today.age,
                        today.date,
                        DialogInterface.OnClickListener { _, _ -> viewModel.ageResultSubject.onNext(today) }
                )
            }

            viewModel.inappropriateEvents.observeView {
                // Pressing the dialog button pushes clearSubject, and any later clearRelay
                // emission dismisses the page.
                dialogFactory.showCantProceedDialog { _, _ -> viewModel.clearSubject.onNext(Unit) }
            }

            // Each emitted value from loadingSubject is passed straight to setNavVisible.
            viewModel.loadingSubject.observeView {
                pageCallback.setNavVisible(it)
            }

            pageCallback.let { pageCallback ->
                viewModel.errorEvents.observeView {
                    pageCallback.onBackPressed()
                }

                viewModel.clearRelay.observeView {
                    pageCallback.dismiss()
                }
            }

            // SnsInappropriateException is filtered out here, so only other update failures show
            // the generic error dialog.
            viewModel.updateResult.errorsOf()
                    .filter { it !is SnsInappropriateException }
                    .observeView {
                        dialogFactory.showGenericError()
                    }
        }
    }
}
