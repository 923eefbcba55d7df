package io.wondrous.sns

import io.wondrous.sns.livetools.LiveToolsDialogFragment
import com.selvetor.interstitials.TmgInterstitial
import com.selvetor.interstitials.TmgInterstitials
import com.selvetor.safety.SafetyPledgeFragment
import com.selvetor.safety.SafetyPledgeInterstitial
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.BroadcastCallback.ViewerState
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.broadcast.StreamSurfaceViewProvider
import io.wondrous.sns.broadcast.end.streamer.BroadcastEndStreamerFragment
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.guest.guest
import io.wondrous.sns.broadcast.guest.menu.GuestMenuArgs
import io.wondrous.sns.broadcast.guest.menu.GuestMenuBottomSheetFragment
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationFragment
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationFragmentInjector
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationViewModel
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.broadcast.service.StreamingServiceProviderFactory
import io.wondrous.sns.broadcast.streamerButtons.StreamerMenuHandler
import io.wondrous.sns.challenges.bottomsheet.ChallengesBottomSheetDialogFragment
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.polls.votes.PollsVoteViewModel
import io.wondrous.sns.polls.widget.SnsPollWidget
import io.wondrous.sns.ui.views.PollView
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.profile.ProfileIntentResult
import io.wondrous.sns.streamhistory.FollowUserUseCase
import io.wondrous.sns.ui.ChatMessagesFragment
import io.wondrous.sns.ui.views.SnsStreamerMenuView
import io.wondrous.sns.ui.views.SnsViewersCountView
import io.wondrous.sns.ui.views.ViewerOverflowMenuView
import io.wondrous.sns.ui.widgets.SnsBroadcastsViewPager
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.util.ShareUrlParams
import javax.inject.Inject
import javax.inject.Provider
import java.util.concurrent.TimeUnit

/**
 * The live stream screen: the broadcasts that the intent names, one [BroadcastFragment] page each
 * in a pager, under the header of the broadcast on screen (its streamer and viewers). It is the
 * [BroadcastCallback] of its pages and of the parts they show.
 */
class LiveBroadcastFragment : SnsDaggerFragment<LiveBroadcastFragment>() {

    @Inject lateinit var videoRepository: VideoRepository
    @Inject lateinit var configRepository: ConfigRepository
    @Inject lateinit var navigationFactory: Provider<NavigationController.LiveFeedControllerFactory>
    @Inject lateinit var miniProfileManager: dagger.Lazy<MiniProfileManager>
    @Inject lateinit var followUserUseCase: dagger.Lazy<FollowUserUseCase>
    @Inject lateinit var appSpecifics: SnsAppSpecifics
    @Inject lateinit var serviceProviderFactory: StreamingServiceProviderFactory
    @Inject lateinit var pollsRepository: PollsRepository

    /** The last intent handed to the screen; the activity skips one that was already handled. */
    var consumedIntent: Intent? = null

    private val disposables = CompositeDisposable()
    private var endCheck: Disposable? = null
    private val broadcastIds = ArrayList<String>()
    private val broadcasts = HashMap<String, Broadcast>()
    private var current: Broadcast? = null
    private var currentPosition = 0
    private var isBroadcaster = false
    private var videoContainerBounds = Rect()
    private var pager: SnsBroadcastsViewPager? = null
    private var pagerAdapter: BroadcastsAdapter? = null
    private val surfaceViews = SparseArray<SurfaceView>()

    private val viewerState = BehaviorSubject.createDefault(ViewerState(false))
    private val headerLeftBottom = BehaviorSubject.createDefault(0)
    private val headerRightBottom = BehaviorSubject.createDefault(0)

    private val callbackHolder = CallbackHolder()
    private val guestMenuCallback = GuestMenuCallback()
    private lateinit var guestViewModel: GuestViewModel
    private lateinit var guestNavigation: GuestNavigationViewModel
    private lateinit var nextGuest: LiveNextGuestViewModel
    private var activityHelper: LiveBroadcastActivityHelper? = null
    private lateinit var pollsVote: PollsVoteViewModel
    private var pollUpdates: Disposable? = null
    /** The streamer's poll that the viewer sees. */
    private var poll: Poll? = null
    private var streamerMenu: StreamerMenuHandler? = null

    fun getBroadcastCallbackHolder(): BroadcastCallbackHolder = callbackHolder

    override fun createInjector() = FragmentInjector<LiveBroadcastFragment> { getSnsComponent().inject(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guest button's taps (with the viewer's request and guest state) go to the guest flow.
        guestViewModel = ViewModelProvider(requireActivity(), getSnsComponent().viewModelFactory())[GuestViewModel::class.java]
        guestNavigation = GuestNavigationFragmentInjector.viewModel(this, getSnsComponent())
        disposables.add(guestViewModel.viewerButtonClicks.observeOn(AndroidSchedulers.mainThread()).subscribe { (pending, onStage) ->
            guestNavigation.onViewerGuestButtonClicked(current?.userDetails, isGuestBroadcaster = onStage, hasPendingRequest = pending)
        })
        // a tapped guest's menu; it reports the picked item to the screen
        disposables.add(guestViewModel.selectedGuestDetails.observeOn(AndroidSchedulers.mainThread()).subscribe(::showGuestMenu))
        childFragmentManager.addFragmentOnAttachListener { _, child ->
            if (child is GuestMenuBottomSheetFragment) child.callback = guestMenuCallback
        }
        // the live onboarding's NUE dialog, while the live config turns it on
        val onboarding = ViewModelProvider(requireActivity(), getSnsComponent().viewModelFactory())[LiveOnboardingViewModel::class.java]
        disposables.add(onboarding.nueOnboardingDialogShow.observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
            if (!isStateSaved) event.getContentIfNotHandled()?.let(NueDialogCallback(this))
        }, {}))
        // the interstitial that is due over the stream: the safety pledge, while its own decision says so
        disposables.add(TmgInterstitials(getSnsComponent().get(SafetyPledgeInterstitial::class.java)).interstitial
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ due ->
                if (due == TmgInterstitial.SAFETY_PLEDGE && !isStateSaved && childFragmentManager.findFragmentByTag(SAFETY_PLEDGE) == null) {
                    SafetyPledgeFragment().show(childFragmentManager, SAFETY_PLEDGE)
                }
            }, {}))
        nextGuest = ViewModelProvider(requireActivity(), getSnsComponent().viewModelFactory())[LiveNextGuestViewModel::class.java]
        observePollVotes()
        if (childFragmentManager.findFragmentByTag(GUEST_NAVIGATION) == null) {
            childFragmentManager.beginTransaction().add(GuestNavigationFragment(), GUEST_NAVIGATION).commit()
        }
        val intent = requireActivity().intent
        if (savedInstanceState != null) {
            savedInstanceState.getStringArrayList(STATE_BROADCAST_IDS)?.let { broadcastIds.addAll(it) }
            currentPosition = savedInstanceState.getInt(STATE_POSITION, 0)
            isBroadcaster = intent.getBooleanExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCASTER_MODE, false)
            consumedIntent = intent
        } else if (consumedIntent == null) {
            consumedIntent = intent
            handleIntent(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_live_broadcast, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the streamer's close ends their live broadcast; otherwise it leaves the screen
        view.findViewById<View>(R.id.sns_live_broadcast_close).setOnClickListener {
            if (isBroadcaster && current?.isActive == true) endBroadcast() else requireActivity().finish()
        }
        val leftHeader = view.findViewById<View>(R.id.sns_live_broadcast_streamer_name)
        leftHeader.setOnClickListener { current?.userDetails?.let { callbackHolder.showStreamerProfile(it, true) } }
        val rightHeader = view.findViewById<View>(R.id.sns_live_broadcast_header_right)
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (headerLeftBottom.value != leftHeader.bottom) headerLeftBottom.onNext(leftHeader.bottom)
            if (headerRightBottom.value != rightHeader.bottom) headerRightBottom.onNext(rightHeader.bottom)
        }
        val adapter = BroadcastsAdapter()
        pagerAdapter = adapter
        pager = view.findViewById<SnsBroadcastsViewPager>(R.id.sns_live_broadcast_pager).apply {
            this.adapter = adapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = showBroadcastAt(position)
            })
        }
        if (broadcastIds.isNotEmpty()) {
            pager?.setCurrentItem(currentPosition, false)
            showBroadcastAt(currentPosition)
        }
        val overflowMenu = view.findViewById<ViewerOverflowMenuView>(R.id.sns_live_broadcast_viewer_overflow)
        overflowMenu.setListener { menuName -> onOverflowItemSelected(overflowMenu, menuName) }
        // the menu holds the items that the config lists
        disposables.add(
            configRepository.viewersOverflowConfig
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ config ->
                    overflowMenu.items().forEach { (name, item) -> ViewerOverflowMenuView.setVisible(item, name in config.overflowViewers) }
                }, {})
        )
    }

    private fun ViewerOverflowMenuView.items() = mapOf(
        "rank" to mExploreBtn, "share" to mShareBtn, "guest" to mGuestBtn, "leaderboard" to mLeaderboardBtn,
        "vip" to mVipBtn, "items" to mItemsBtn, "challenges" to mChallengesBtn
    )

    /**
     * An item of the viewer's overflow menu was picked: the menu closes and the item's screen opens
     * (the levels info, the guest button, the share sheet with the streamer's share link, the
     * viewer's challenges; the other items' screens are not in the build yet).
     */
    private fun onOverflowItemSelected(menu: View, menuName: String) {
        menu.visibility = View.GONE
        when (menuName) {
            "rank" -> navigationFactory.get().create(this).showViewerInfo()
            // the streamer's guest button opens the guest requests, a viewer's asks to join
            "guest" -> if (isBroadcaster) guestNavigation.onBroadcasterGuestButtonClicked(current?.userDetails?.firstName.orEmpty())
                else guestViewModel.viewerBtnClickedSubject.onNext(Unit)
            "share" -> current?.userDetails?.let { appSpecifics.buildShareUrl(ShareUrlParams(it.tmgUserId, it.firstName)) }?.let { url ->
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), getString(R.string.sns_overflow_share)))
            }
            "challenges" -> ChallengesBottomSheetDialogFragment.show(requireActivity(), ChallengeGroup.VIEWER, "sourceOverflowMenu", "challenges")
        }
    }

    override fun onResume() {
        super.onResume()
        updateViewerState()
    }

    override fun onPause() {
        super.onPause()
        updateViewerState()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateViewerState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(STATE_BROADCAST_IDS, broadcastIds)
        outState.putInt(STATE_POSITION, currentPosition)
    }

    override fun onDestroyView() {
        streamerMenu?.stop()
        streamerMenu = null
        pager = null
        pagerAdapter = null
        surfaceViews.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.clear()
        activityHelper?.release()
        super.onDestroy()
    }

    /**
     * A dialog of the screen (shown with a request code) was closed: its result goes to the page
     * of the broadcast on screen, as an activity result would.
     */
    fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        currentPage()?.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentPage()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    private fun updateViewerState() {
        val viewing = isResumed && userVisibleHint && current?.isActive != false
        if (viewerState.value?.isViewing != viewing) viewerState.onNext(ViewerState(viewing))
    }

    private fun currentPage(): Fragment? = pagerAdapter?.fragments?.get(currentPosition)

    /**
     * Opens the broadcasts that [intent] names: one broadcast by its id, or in list mode the ids of
     * the list from its starting position, or the active broadcast of a broadcaster; in broadcaster
     * mode, the signed-in user's own page, which starts their broadcast.
     */
    private fun handleIntent(intent: Intent) {
        val extras = intent.extras ?: return
        val singleId = extras.getString(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID)
        val listIds = extras.getStringArrayList(EXTRA_BROADCAST_IDS)
        val broadcasterId = extras.getString(EXTRA_BROADCASTER_ID)
        when {
            extras.getBoolean(LiveBroadcastIntentBuilder.EXTRA_BROADCASTER_MODE) -> showBroadcasterPage()
            singleId != null -> showBroadcasts(listOf(singleId), 0)
            listIds != null -> showBroadcasts(listIds, extras.getInt(EXTRA_STARTING_POSITION, 0))
            broadcasterId != null -> disposables.add(
                videoRepository.getBroadcastByUserId(broadcasterId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ broadcast ->
                        broadcasts[broadcast.objectId] = broadcast
                        showBroadcasts(listOf(broadcast.objectId), 0)
                    }, { onLoadFailed() })
            )
        }
    }

    /**
     * The broadcaster's one page, before their broadcast exists: it shows the start page, and
     * [CallbackHolder.onBroadcastCreated] then makes the created broadcast the page's.
     */
    private fun showBroadcasterPage() {
        isBroadcaster = true
        broadcastIds.clear()
        currentPosition = 0
        current = null
        pagerAdapter?.notifyDataSetChanged()
    }

    private fun showBroadcasts(ids: List<String>, position: Int) {
        broadcastIds.clear()
        broadcastIds.addAll(ids)
        currentPosition = position.coerceIn(0, (ids.size - 1).coerceAtLeast(0))
        current = null
        pagerAdapter?.notifyDataSetChanged()
        if (pager != null && ids.isNotEmpty()) {
            pager?.setCurrentItem(currentPosition, false)
            showBroadcastAt(currentPosition)
        }
    }

    /** The page at [position] is on screen: its broadcast is loaded (once) and fills the header. */
    private fun showBroadcastAt(position: Int) {
        val id = broadcastIds.getOrNull(position) ?: return
        currentPosition = position
        val loaded = broadcasts[id]
        val broadcast: Single<Broadcast> = if (loaded != null) Single.just(loaded) else videoRepository.getBroadcastInfo(id)
        disposables.add(
            broadcast
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    broadcasts[id] = result
                    // a page made before its broadcast was loaded found none to show: made again
                    if (loaded == null) pagerAdapter?.notifyDataSetChanged()
                    if (broadcastIds.getOrNull(currentPosition) == id) setCurrent(result)
                }, { onLoadFailed() })
        )
    }

    private fun setCurrent(broadcast: Broadcast) {
        current = broadcast
        guestViewModel.isBroadcaster = isBroadcaster
        guestViewModel.subscribeToLiveQueue(broadcast.objectId)
        // the page's next guest game (its view model is the activity's, shared with the page)
        nextGuest.updateCurrentUserFlag(isBroadcaster)
        nextGuest.subscribeToBroadcast(broadcast.objectId)
        val root = view ?: return
        root.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name).text = broadcast.userDetails?.let(::streamerName)
        root.findViewById<SnsViewersCountView>(R.id.sns_live_broadcast_viewers).setViewerCount(broadcast.viewersCount.toLong())
        // the chat (list and input, in the layout) is the broadcast's on screen
        (childFragmentManager.findFragmentById(R.id.sns_live_broadcast_chat_messages) as? ChatMessagesFragment)?.setBroadcast(broadcast, isBroadcaster)
        watchForEnd(broadcast)
        watchPolls(broadcast)
        updateViewerState()
    }

    private fun pollView(): PollView? = view?.findViewById(R.id.sns_live_broadcast_poll)

    /**
     * The poll vote view model's outputs on the page: a started poll shows (with the timer when the
     * polls config says so), votes update its scores, the viewer's own vote is highlighted once its
     * vote item is spent, and a failed vote shows an error. Its errors stream also sends the votes.
     */
    private fun observePollVotes() {
        pollsVote = ViewModelProvider(requireActivity(), getSnsComponent().viewModelFactory())[PollsVoteViewModel::class.java]
        disposables.add(pollsVote.pollCreated.observeOn(AndroidSchedulers.mainThread()).subscribe { info ->
            poll = info.poll
            pollView()?.showPoll(info.poll, true, info.isPollWithTimer, info.pollTimerDuration, callbackHolder)
        })
        disposables.add(pollsVote.pollVoted.observeOn(AndroidSchedulers.mainThread()).subscribe { info ->
            poll = info.poll
            pollView()?.showResults(info.poll)
        })
        disposables.add(pollsVote.optionIndex.observeOn(AndroidSchedulers.mainThread()).subscribe { pollView()?.highlightOption(it) })
        disposables.add(pollsVote.errors.observeOn(AndroidSchedulers.mainThread()).subscribe { onLoadFailed() })
    }

    /** A viewer follows the polls of the broadcast's streamer: started, voted on and ended. */
    private fun watchPolls(broadcast: Broadcast) {
        pollUpdates?.let(disposables::remove)
        poll = null
        pollView()?.reset()
        val streamerId = broadcast.userDetails?.tmgUserId
        if (isBroadcaster || streamerId == null) return
        pollUpdates = pollsRepository.observePollUpdates(streamerId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message ->
                when (message.type) {
                    MessageType.POLL_CREATED -> pollsVote.onPollCreatedSubject.onNext(message.poll)
                    MessageType.POLL_VOTED -> pollsVote.onPollVoteSubject.onNext(message.poll)
                    MessageType.POLL_ENDED -> pollView()?.bindPoll(message.poll)
                    else -> Unit
                }
            }, {})
            .also(disposables::add)
    }

    private fun vote(option: SnsPollWidget.VoteOption) {
        poll?.let { pollsVote.pollWithVoteOptionSubject.onNext(it to option) }
    }

    /**
     * A viewer's page shows its end screen once the server has the broadcast ended: the broadcast
     * session is asked for every few seconds until then, or until another broadcast is shown.
     */
    private fun watchForEnd(broadcast: Broadcast) {
        endCheck?.let(disposables::remove)
        if (isBroadcaster) return
        endCheck = Observable.interval(END_CHECK_SECONDS, END_CHECK_SECONDS, TimeUnit.SECONDS)
            .concatMap { videoRepository.observeBroadcastSession(broadcast.objectId).ofType(Broadcast::class.java).onErrorResumeNext(Observable.empty()) }
            .filter { !it.isActive }
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ended ->
                broadcasts[broadcast.objectId] = ended
                if (current?.objectId != broadcast.objectId) return@subscribe
                current = ended
                updateViewerState()
                (currentPage() as? BroadcastFragment)?.onBroadcastEnded(-1)
            }, {})
            .also(disposables::add)
    }

    /**
     * The streamer ends their broadcast: the host leaves its channel (the broadcast service stops),
     * the server ends it, and the streamer's end screen shows over the screen.
     */
    private fun endBroadcast() {
        val broadcast = current ?: return
        val provider = serviceProviderFactory.provide(requireActivity())
        val streaming = StreamingServiceHolder(this)
        provider.bind(streaming)
        disposables.add(
            streaming.awaitConnection()
                .andThen(Single.defer { checkNotNull(streaming.service) { "broadcast service gone" }.viewModel.leaveCurrentChannel() })
                .doFinally { provider.stop().unbind() }
                .observeOn(Schedulers.io())
                .flatMap { videoRepository.deleteBroadcast(broadcast.objectId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ended ->
                    activityHelper?.release()
                    activityHelper = null
                    (ended as? Broadcast)?.let { broadcasts[it.objectId] = it; current = it }
                    updateViewerState()
                    if (!isStateSaved) {
                        requireActivity().supportFragmentManager.beginTransaction()
                            .add(android.R.id.content, BroadcastEndStreamerFragment.newInstance(broadcast.objectId), BroadcastEndStreamerFragment.TAG)
                            .commit()
                    }
                }, { onLoadFailed() })
        )
    }

    /**
     * A guest was tapped: their menu (their profile, following them; the streamer of a single guest
     * also picks the size it shows at).
     */
    private fun showGuestMenu(guest: SnsUserDetails) {
        val broadcast = current ?: return
        if (isStateSaved || childFragmentManager.findFragmentByTag(GUEST_MENU) != null) return
        val guests = guestViewModel.activeGuestList.get().mapNotNull { it.guest }
        GuestMenuBottomSheetFragment().apply {
            arguments = bundleOf("args_data" to GuestMenuArgs(broadcast.objectId, guest.networkUserId, isBroadcaster,
                streamerName(guest), guests.size == 1, guests.any(guestViewModel::isActiveGuest)))
        }.show(childFragmentManager, GUEST_MENU)
    }

    private inner class GuestMenuCallback : GuestMenuBottomSheetFragment.Callback {

        override fun onMenuActionSelected(guestMenuSelection: ProfileIntentResult) {
            disposables.add(followUserUseCase.get().toggleFollow(guestMenuSelection).subscribe({}, { onLoadFailed() }))
        }

        override fun onParseUserSelected(parseUserId: String) =
            callbackHolder.showUserProfile(parseUserId, GUEST_MENU_SOURCE, current?.objectId, false)

        override fun onNetworkUserSelected(networkUserId: String, socialNetwork: String, userId: String?) =
            callbackHolder.showUserProfile(networkUserId, GUEST_MENU_SOURCE, current?.objectId, false)

        override fun onGuestDisplaySelected(guestDisplay: GuestDisplay) = guestViewModel.guestDisplaySubject.onNext(guestDisplay)
    }

    /** The streamer's menu bar, once their broadcast is live: each button or item opens its sheet. */
    private fun showStreamerMenu() {
        if (streamerMenu != null) return
        val menuView = view?.findViewById<SnsStreamerMenuView>(R.id.sns_live_broadcast_streamer_menu) ?: return
        menuView.visibility = View.VISIBLE
        streamerMenu = StreamerMenuHandler(this, menuView, getSnsComponent(), guestNavigation) { current?.userDetails?.firstName.orEmpty() }
            .also { menu -> menu.start(); activityHelper?.let { menu.showBoosts(it.levelsViewModel) } }
    }

    private fun streamerName(user: SnsUserDetails) = user.fullName ?: user.displayName ?: user.firstName

    private fun onLoadFailed() {
        context?.let { Toast.makeText(it, R.string.sns_error_unknown, Toast.LENGTH_SHORT).show() }
    }

    /** A [BroadcastFragment] page for each broadcast id; the broadcaster has their one page. */
    private inner class BroadcastsAdapter : SavedFragmentStatePageAdapter(childFragmentManager) {

        override fun getCount() = if (isBroadcaster) 1 else broadcastIds.size

        override fun getItem(position: Int): Fragment =
            childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, BROADCAST_PAGE).apply {
                arguments = bundleOf(
                    ARG_PAGE_BROADCAST_ID to broadcastIds.getOrNull(position),
                    ARG_PAGE_LAST_IN_PAGER to (position == broadcastIds.size - 1)
                )
            }

        override fun getItemPosition(item: Any) = FragmentStatePagerAdapter.POSITION_NONE
    }

    private inner class CallbackHolder : BroadcastCallbackHolder, StreamSurfaceViewProvider {

        override fun handleIntent(intent: Intent) = this@LiveBroadcastFragment.handleIntent(intent)

        // The viewer's poll widgets: a picked option is the viewer's vote; a viewer's poll has no
        // stop button (the streamer's), and its close button hides it.
        override fun onFreeVotesLabelClicked() {
            context?.let { pollView()?.showMaxFreeVotesExceededMessage(it, Gravity.CENTER, 0, 0) }
        }
        override fun onOptionSelected(option: SnsPollWidget.VoteOption) = vote(option)
        override fun onStopPoll() = Unit
        override fun voteOptionA(pollId: String) = vote(SnsPollWidget.VoteOption.OPTION_A)
        override fun voteOptionB(pollId: String) = vote(SnsPollWidget.VoteOption.OPTION_B)
        override fun onPollClose(pollId: String) {
            pollView()?.reset()
        }

        override val isBroadcaster: Boolean
            get() = this@LiveBroadcastFragment.isBroadcaster

        override val broadcast: Broadcast
            get() = checkNotNull(current) { "No broadcast on screen" }

        override val snackbarView: View
            get() = requireView()

        override val streamSurfaceViewProvider: StreamSurfaceViewProvider
            get() = this

        override val viewerState: Observable<ViewerState>
            get() = this@LiveBroadcastFragment.viewerState

        override val headerLeftBottom: Observable<Int>
            get() = this@LiveBroadcastFragment.headerLeftBottom

        override val headerRightBottom: Observable<Int>
            get() = this@LiveBroadcastFragment.headerRightBottom

        override fun getSurfaceView(position: Int): SurfaceView? = surfaceViews[position]

        override fun getPreviewSurfaceView(): SurfaceView =
            surfaceViews[PREVIEW_POSITION] ?: SurfaceView(requireContext()).also { surfaceViews.put(PREVIEW_POSITION, it) }

        override fun isBroadcasterMode() = isBroadcaster

        override fun isGuestMode() = false

        override fun runIfActive(block: Broadcast.() -> Unit) {
            current?.takeIf { it.isActive }?.block()
        }

        /**
         * The streamer's start page created their broadcast and joined its channel as host: the
         * broadcaster's page (kept, not made again) shows it. The streamer's parts start here.
         */
        override fun onBroadcastCreated(broadcast: Broadcast) {
            this@LiveBroadcastFragment.isBroadcaster = true
            if (activityHelper == null) activityHelper = LiveBroadcastActivityHelper.create(this@LiveBroadcastFragment, broadcast)
            broadcasts[broadcast.objectId] = broadcast
            if (broadcast.objectId !in broadcastIds) {
                broadcastIds.clear()
                broadcastIds.add(broadcast.objectId)
                currentPosition = 0
            }
            setCurrent(broadcast)
            showStreamerMenu()
        }

        override fun onBroadcastError(errorCode: Int) = onLoadFailed()

        override fun onFollowStateChanged(broadcastId: String, isFollowing: Boolean) = Unit

        /** The streamer's details changed: the header shows the new name. */
        override fun onUserDetailsUpdated(userDetails: SnsUserDetails, isFollowing: Boolean) {
            if (current?.userDetails?.networkUserId == userDetails.networkUserId) {
                view?.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name)?.text = streamerName(userDetails)
            }
        }

        override fun onVideoContainerBoundsChanged(bounds: Rect) {
            videoContainerBounds = bounds
        }

        override fun onChatMessage(message: SnsChatMessage) = Unit

        override fun onInputTouch(event: MotionEvent) = false

        /** The chat input's overflow button opens or closes the viewer's overflow menu. */
        override fun onInputOverflowChanged(emptyState: Int, isOverflowShown: Boolean, licensedMenuShown: Boolean) {
            view?.findViewById<View>(R.id.sns_live_broadcast_viewer_overflow)?.visibility =
                if (isOverflowShown) View.VISIBLE else View.GONE
        }

        override fun openGiftMenu() = Unit

        override fun onGiftIconClicked() = Unit

        override fun refreshBattle() = Unit

        override fun showBattleInfo() = Unit

        /** The streamer taps their own side: their tools sheet (their diamonds, fans, level and tools). */
        override fun showOwnProfile() = LiveToolsDialogFragment.showInFragment(this@LiveBroadcastFragment)

        /** The streamer's mini profile, over the stream; the streamer sees their own. */
        override fun showStreamerProfile(userDetails: SnsUserDetails, isStreamerVideo: Boolean) =
            miniProfileManager.get().createMiniProfile(
                userDetails.networkUserId, null, current?.objectId, streamerName(userDetails),
                viewerId = userDetails.networkUserId.takeIf { isBroadcaster }, isStreamer = isBroadcaster
            ).show(activity)

        override fun showUserProfile(userId: String, source: String?, broadcastId: String?, fromChat: Boolean) =
            miniProfileManager.get().createMiniProfile(userId, source, broadcastId ?: current?.objectId, isStreamer = isBroadcaster).show(activity)

        override fun showSenderProfile(senderId: String, source: String, fromChat: Boolean) =
            miniProfileManager.get().createMiniProfile(senderId, source, current?.objectId, isStreamer = isBroadcaster).show(activity)

        override fun showContestantProfile(networkUserId: String, streamClientId: Int) = Unit

        override fun showNextDateContestantProfile(networkUserId: String, streamClientId: Int) = Unit

        override fun onNextDateJoinClicked() = Unit

        override fun onNextDateCancelClicked() = Unit

        override fun onNextDateJoin() = Unit

        override fun onNextDateLeave() = Unit

        override fun onNextDateSkip() = Unit

        override fun onNextDateMatch() = Unit

        override fun onNextDateVote(position: Int) = Unit

        /** A suggested broadcast of the end screen was opened: the next page is shown. */
        override fun onSuggestionSelected() {
            pager?.let { it.setCurrentItem(it.currentItem + 1, true) }
        }

        override fun onSuggestionClicked() = onSuggestionSelected()

        override fun goalsEnabledSetLoading(loading: Boolean) = Unit

        override fun goalsEnabledShowError(error: Throwable) = onLoadFailed()
    }

    companion object {
        const val TAG = "LiveBroadcastFragment"
        private const val GUEST_NAVIGATION = "GuestNavigationFragment"
        private const val GUEST_MENU = "GuestMenuBottomSheetFragment"
        private const val GUEST_MENU_SOURCE = "guest_menu"
        private const val SAFETY_PLEDGE = "SafetyPledgeFragment"

        /** The page class, named by class as the session's navigation graph names its screens. */
        private const val BROADCAST_PAGE = "io.wondrous.sns.BroadcastFragment"
        private const val ARG_PAGE_BROADCAST_ID = "BroadcastFragment.ARG_BROADCAST_ID"
        private const val ARG_PAGE_LAST_IN_PAGER = "BroadcastFragment.LAST_IN_PAGER"

        private const val EXTRA_BROADCAST_IDS = "broadcast_ids"
        private const val EXTRA_STARTING_POSITION = "starting_position"
        private const val EXTRA_BROADCASTER_ID = "broadcaster_id"

        private const val STATE_BROADCAST_IDS = "broadcast_ids"
        private const val STATE_POSITION = "position"
        private const val PREVIEW_POSITION = -1
        private const val END_CHECK_SECONDS = 5L

        /**
         * The screen of [activity]: the one it already holds, else a new one added to its content.
         */
        @JvmStatic
        fun attach(activity: FragmentActivity): LiveBroadcastFragment {
            val fragmentManager = activity.supportFragmentManager
            (fragmentManager.findFragmentByTag(TAG) as? LiveBroadcastFragment)?.let { return it }
            val fragment = LiveBroadcastFragmentFactory.INSTANCE()
            fragmentManager.beginTransaction().add(android.R.id.content, fragment, TAG).commitNow()
            return fragment
        }
    }
}
