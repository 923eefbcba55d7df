/*
 * Shows one scheduled show as a bottom sheet, binds its views to a per-show view model, and passes
 * user actions on to view models and navigation. createInjector fills the lateinit fields before
 * onViewCreated reads them: a details view model built from the "arg_show" and "arg_tab"
 * arguments, the activity-scoped ScheduledShowsViewModel, a broadcast starter and a navigation
 * controller. Clicks push Unit into the details view model's subjects, and that view model's
 * outputs decide what is visible and what happens next. Subscribe, report and favorite requests go
 * to the shared view model, and its results come back here as UI updates, a dialog or a dismissal.
 */
package io.wondrous.sns.scheduledshows.details

import android.content.Intent
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.profile.ProfileIntentResult
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.scheduledshows.list.ScheduledShowsViewModel
import io.wondrous.sns.scheduledshows.list.ScheduledShowState
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.util.DateUtils
import io.wondrous.sns.util.extensions.applyFlag
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class ScheduledShowDetailsFragment : SnsBottomSheetDialogDaggerFragment<ScheduledShowDetailsFragment>() {

    lateinit var viewModel: ScheduledShowDetailsViewModel
    lateinit var sharedShowsViewModel: ScheduledShowsViewModel
    lateinit var startBroadcastViewModel: StartBroadcastViewModel

    @Inject
    lateinit var snsImageLoader: ImageLoader
    lateinit var navigationController: NavigationController
    @Inject
    lateinit var streamerProfileManager: MiniProfileManager
    @Inject
    lateinit var appSpecifics: SnsAppSpecifics
    @Inject
    lateinit var snsTracker: SnsTracker

    /**
     * Copies the default options but swaps in the profile placeholder, so every photo load here
     * shares one placeholder.
     */
    private val imageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_ic_profile_50
        }
    )
    /**
     * Both SHORT formats take the default locale when the fragment is constructed, not when the
     * label is drawn.
     */
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    private val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_scheduled_shows_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views are looked up once because several observers use them below, and the report
        // flow turns button and label off and back on together.
        val reportButton = view.findViewById<View>(R.id.sns_scheduled_show_report)
        val reportLabel = view.findViewById<View>(R.id.sns_scheduled_show_report_label)
        val calendarButton = view.findViewById<View>(R.id.sns_scheduled_show_add_to_calendar)
        val calendarLabel = view.findViewById<View>(R.id.sns_scheduled_show_add_to_calendar_label)
        val startShow = view.findViewById<View>(R.id.sns_scheduled_show_details_start_show)

        val itemTime = view.findViewById<TextView>(R.id.sns_scheduled_show_item_time)
        viewModel.startTimestamp.observeWithOwner { startTimestamp ->
            val calendar = Calendar.getInstance().apply {
                timeInMillis = startTimestamp
            }
            // Picks the day label: the "today" string, else the "tomorrow" string if
            // DateUtils.isTomorrow matches it against a fresh current calendar, else the short
            // date. For example, a show at 12:00 tomorrow reads as tomorrow plus the noon string.
            val date = if (DateUtils.isToday(calendar.time)) {
                getString(R.string.sns_leaderboard_slice_today)
            } else {
                val tomorrow = Calendar.getInstance()
                if (DateUtils.isTomorrow(tomorrow, calendar)) {
                    getString(R.string.sns_tomorrow)
                } else {
                    dateFormat.format(calendar.time)
                }
            }
            val time = Calendar.getInstance().apply {
                timeInMillis = startTimestamp
            }.let {
                // Only exactly 12:00 becomes the noon string; 12:01 or 00:00 go through the short
                // time format.
                if (it.get(Calendar.HOUR_OF_DAY) == 12 && it.get(Calendar.MINUTE) == 0) {
                    getString(R.string.sns_noon)
                } else {
                    timeFormat.format(Date(startTimestamp))
                }
            }
            itemTime.text = "$date $time"
        }
        val itemBell = view.findViewById<ToggleButton>(R.id.sns_scheduled_show_item_bell)
        // The bell is hidden when the viewer is the show's own streamer; the edit button below
        // uses the same flag inverted.
        viewModel.sameStreamer.observeWithOwner {
            itemBell.isVisible = !it
        }
        viewModel.subscribed.observeWithOwner {
            itemBell.isChecked = it
        }
        // The click only signals intent; the checked state is set only by the subscribed observer
        // above.
        itemBell.setOnClickListener {
            viewModel.subscribeClicked.onNext(Unit)
        }

        view.findViewById<TextView>(R.id.sns_scheduled_show_item_edit).apply {
            setOnClickListener { viewModel.editClicked.onNext(Unit) }
            viewModel.sameStreamer.observeWithOwner { isStreamer ->
                isVisible = isStreamer
            }
        }
        view.findViewById<TextView>(R.id.sns_scheduled_show_item_title).apply {
            viewModel.title.observeWithOwner {
                text = it
            }
        }

        val itemUserBackground = view.findViewById<ImageView>(R.id.sns_scheduled_show_item_user_background)
        // The layout must give this ImageView a LevelListDrawable, or the cast throws; level 2
        // marks a favorite streamer and level 1 everyone else.
        val levelListDrawable = itemUserBackground.drawable as LevelListDrawable
        viewModel.favorite.observeWithOwner {
            val level = if (it) 2 else 1
            levelListDrawable.level = level
        }

        // orNull hands the loader null when there is no photo URL.
        view.findViewById<ImageView>(R.id.sns_scheduled_show_item_user_photo).also { view ->
            viewModel.photoUrl.observeWithOwner { photoUrl ->
                snsImageLoader.load(photoUrl.orNull(), view, imageOptions)
            }
            // The streamer's photo opens their profile, or the live show.
            view.setOnClickListener { viewModel.userClicked.onNext(Unit) }
        }

        view.findViewById<View>(R.id.sns_scheduled_show_item_favorite).apply {
            viewModel.favorite.observeWithOwner {
                isVisible = it
            }
        }
        view.findViewById<View>(R.id.sns_scheduled_show_item_live_indicator).apply {
            viewModel.live.observeWithOwner {
                isVisible = it
            }
        }
        view.findViewById<View>(R.id.topStreamerBadge).apply {
            viewModel.topStreamer.observeWithOwner {
                isVisible = it
            }
        }
        view.findViewById<ImageView>(R.id.topGifterBadge).apply {
            viewModel.topGifter.observeWithOwner {
                isVisible = it
            }
        }

        view.findViewById<TextView>(R.id.sns_scheduled_show_item_username).apply {
            viewModel.streamerName.observeWithOwner {
                text = it
            }
        }
        view.findViewById<TextView>(R.id.sns_scheduled_show_item_description).apply {
            viewModel.description.observeWithOwner {
                text = it
            }
        }

        // Same views as reportButton and reportLabel: you cannot report your own show.
        view.findViewById<View>(R.id.sns_scheduled_show_report).apply {
            viewModel.sameStreamer.observeWithOwner {
                isVisible = !it
            }
        }
        view.findViewById<View>(R.id.sns_scheduled_show_report_label).apply {
            viewModel.sameStreamer.observeWithOwner {
                isVisible = !it
            }
        }

        // A tap on the root view dismisses the sheet.
        view.findViewById<View>(R.id.sns_scheduled_show_details_root).setOnClickListener { dismiss() }

        // Subscribe results from the shared view model are fed back as the new show state, so the
        // bell follows changes made through the list too; the tab part is ignored.
        sharedShowsViewModel.subscribeToShowWithTab.observeWithOwner { (showState, _) ->
            viewModel.showStateSubject.onNext(showState)
        }

        // This fragment only forwards subscribe requests; the shared view model does the work.
        viewModel.subscribeState.observeWithOwner {
            sharedShowsViewModel.subscribeShow.onNext(it)
        }

        // Navigation happens first, then the sheet closes so it does not sit under the editor.
        viewModel.editShowState.observeWithOwner {
            navigationController.editScheduledShow(it)
            dismiss()
        }

        viewModel.showStateWithTab.observeWithOwner {
            // Requires the emitted show to carry a broadcast id, since !! throws otherwise; the
            // tab and subscribed flag from the same pair go into the tracking bundle.
            navigationController.openBroadcast(it.first.show.broadcastId!!, "view_stream_shows_guide ")
            snsTracker.track(TrackingEvent.SCHEDULED_SHOWS_LIVE_OPENED, bundleOf(
                "tab" to it.second,
                "subscribed" to it.first.isSubscribed
            ))
        }

        viewModel.profileWithState.observeWithOwner {
            // The source label lets the shared view model tell favorites toggled here from those
            // toggled elsewhere.
            sharedShowsViewModel.changeFavoriteStatus.onNext(Pair(it, "expanded_show_view"))
        }

        // The follow action is hidden in the mini profile when the viewer owns the show.
        viewModel.ownShowClicked.observeWithOwner { (show, isSameUser) ->
            streamerProfileManager.createMiniProfile(
                show.streamerNetworkId,
                "ExpandedShowView ",
                showFollow = !isSameUser
            ).show(this)
        }

        // Follow toggles made in the mini profile come back as a fragment result and are fed to
        // the view model; a result without the parcelable is ignored.
        setFragmentResultListener("com.meetme.intent.action.TOGGLE_FOLLOW") { _, bundle ->
            bundle.getParcelable<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")?.let {
                viewModel.profileResults.onNext(it)
            }
        }

        reportButton.setOnClickListener { viewModel.reportShowClicked.onNext(Unit) }
        // Before the request is forwarded, button and label get applyFlag(false); reportError
        // applies true to both again, so a failed report can be retried.
        viewModel.reportShowState.observeWithOwner { showState ->
            reportButton.applyFlag(false)
            reportLabel.applyFlag(false)
            sharedShowsViewModel.reportShow.onNext(showState)
        }
        sharedShowsViewModel.reportError.observeWithOwner {
            reportButton.applyFlag(true)
            reportLabel.applyFlag(true)
        }

        // On success a modal is shown with a request key; the listener below dismisses this sheet
        // once that dialog sends its result.
        sharedShowsViewModel.reportShowResult.observeWithOwner {
            ModalBuilder(requireContext()).apply {
                title = getString(R.string.sns_report_received)
                message = getString(R.string.sns_thank_you_for_report, appSpecifics.appInfo.appDisplayName)
                positiveText = getString(R.string.sns_btn_ok)
                requestKey = "request_key_report_dialog"
            }.build().show(parentFragmentManager, null)
        }
        setFragmentResultListener("request_key_report_dialog") { _, _ ->
            dismiss()
        }

        // Start show
        viewModel.startButtonEnabled.observeWithOwner {
            // Only the view model's startButtonEnabled decides whether the start button appears.
            startShow.isVisible = it
        }
        // The request goes to StartBroadcastViewModel; this fragment observes nothing from it.
        startShow.setOnClickListener { startBroadcastViewModel.startBroadcastRequests.onNext(Unit) }
        // Add to calendar
        calendarButton.setOnClickListener { viewModel.calendarClicked.onNext(Unit) }
        // Button and label share one visibility so the label never shows alone.
        viewModel.calendarButtonEnabledAndNoEnabledButtons.observeWithOwner {
            calendarButton.isVisible = it
            calendarLabel.isVisible = it
        }
        viewModel.calendarEvent.observeWithOwner {
            // The pair holds the show and its end time; the event is created private, not all-day,
            // and marked free so it does not block the calendar.
            val calendarIntent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, it.first.title)
                .putExtra(CalendarContract.Events.ALL_DAY, false)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it.first.startTimestamp)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it.second)
                .putExtra(CalendarContract.Events.DESCRIPTION, it.first.description)
                .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)
            // With no app to handle the insert intent the click does nothing, instead of
            // startActivity throwing ActivityNotFoundException.
            if (calendarIntent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(calendarIntent)
            }
        }
    }

    /**
     * This fragment's dependencies come from the live library's component; its show and tab from
     * its arguments, and the shows' view model is the list's (its activity's).
     */
    override fun createInjector(): FragmentInjector<ScheduledShowDetailsFragment> = FragmentInjector { fragment ->
        val component = Injector.get(fragment.requireContext())
        // Injection must run first, since the view model providers below use the same component.
        component.inject(fragment)
        val args = fragment.requireArguments()
        // The Provider runs only when the fragment's store has no such view model yet, so the
        // arguments are read once; a missing "arg_show" or "arg_tab" throws through !!.
        fragment.viewModel = ViewModelProvider(fragment, Provider {
            ScheduledShowDetailsViewModel(
                args.getParcelable<ScheduledShowState>("arg_show")!!,
                args.getString("arg_tab")!!,
                component.get(SnsTracker::class.java),
                component.get(SnsProfileRepository::class.java),
                component.get(ScheduledShowsRepository::class.java),
                component.get(ConfigRepository::class.java)
            )
        }.toViewModelFactory())[ScheduledShowDetailsViewModel::class.java]
        // Activity scope makes this the same instance the shows list uses, which lets subscribe,
        // report and favorite results reach both screens.
        fragment.sharedShowsViewModel = ViewModelProvider(fragment.requireActivity())[ScheduledShowsViewModel::class.java]
        // Scoped to this fragment and built by the component's general factory, unlike the
        // hand-built details view model.
        fragment.startBroadcastViewModel = ViewModelProvider(fragment, component.viewModelFactory())[StartBroadcastViewModel::class.java]
        fragment.navigationController = component.get(NavigationController.LiveFeedControllerFactory::class.java).create(fragment)
    }

    companion object
}
