/*
 * Hosts the player controls as a FrameLayout that builds its own service locator of view models,
 * inflates a container and swaps in whichever controls view the producer emits. Each instance
 * calls createUiServiceLocator while it is constructed, so every field that reads from the locator
 * must be declared below serviceLocator. While the view is attached, two coroutines collect flows:
 * one reports visibility changes to registered listeners, and the other replaces the child view.
 * Detaching cancels both. Layout passes feed the dp-width breakpoint to the theme producer on
 * non-TV devices, and touch events become show or hide actions for the controls view model.
 */
package de.renmezo.oasisplayer.oasisui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import databinding.OasisControlsViewBinding

import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.OasisUiDebugOptionsHolder
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.ViewPlayerHolder
import de.renmezo.oasisplayer.oasisui.ensureOasisTheme
import de.renmezo.oasisplayer.oasisui.actionbar.ActionBarViewModel
import de.renmezo.oasisplayer.oasisui.ad.AdCountdownViewModel
import de.renmezo.oasisplayer.oasisui.ad.AdUiView
import de.renmezo.oasisplayer.oasisui.container.BottomContainerAdapter
import de.renmezo.oasisplayer.oasisui.container.BottomContainerController
import de.renmezo.oasisplayer.oasisui.disclaimer.DisclaimerViewModel
import de.renmezo.oasisplayer.oasisui.nextvideoteaser.NextVideoTeaserAdapter
import de.renmezo.oasisplayer.oasisui.nextvideoteaser.NextVideoTeaserViewModel
import de.renmezo.oasisplayer.oasisui.nextvideoteaser.OasisNextVideoTeaserItem
import de.renmezo.oasisplayer.oasisui.nextvideoteaser.OasisNextVideoTeaserItemProvider
import de.renmezo.oasisplayer.oasisui.playlist.BottomContainerPlaylistViewAdapter
import de.renmezo.oasisplayer.oasisui.recommendation.RecommendationState
import de.renmezo.oasisplayer.oasisui.recommendation.RecommendationViewModel
import de.renmezo.oasisplayer.oasisui.seekbar.SeekbarViewModel
import de.renmezo.oasisplayer.oasisui.seekbar.SeekbarViewModelImpl
import de.renmezo.oasisplayer.oasisui.seekbar.ThumbnailViewModel
import de.renmezo.oasisplayer.oasisui.servicelocator.OasisUiPlugin
import de.renmezo.oasisplayer.oasisui.servicelocator.ServiceLocator
import de.renmezo.oasisplayer.oasisui.servicelocator.ServiceLocatorContextWrapper
import de.renmezo.oasisplayer.oasisui.vod.JumpControlsViewModel
import de.renmezo.oasisplayer.oasisui.vod.PlaylistViewModel
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.oasisplayer.widget.control.FocusCatcher
import de.renmezo.oasisplayer.widget.control.PlayPauseViewModel

import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

public class OasisControlsView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    public companion object {
        /**
         * Builds the service locator holding the view models and UI dependencies of the controls.
         */
        private fun createUiServiceLocator(context: Context): ServiceLocator {
            // Everything below is wired against this one locator, so each view built here gets its
            // own graph of view models and holders.
            val serviceLocator = ServiceLocator()
            // Registered as the item provider: it builds an item straight from the given context
            // and resource.
            val mockNextVideoTeaserItemProvider = object : OasisNextVideoTeaserItemProvider {
                override fun createItem(context: Context, contentResource: ContentResource): OasisNextVideoTeaserItem =
                    OasisNextVideoTeaserItem(context, resource = contentResource)

            }
            // The wrapper gives view code a Context that carries the locator. It is registered as
            // Context here and replaced by a themed version at the end.
            val contextWrapper = ServiceLocatorContextWrapper(context, serviceLocator)
            val oasisUiConfigurationHolder = OasisUiConfigurationHolder()
            val oasisUiDebugOptionsHolder = OasisUiDebugOptionsHolder()
            val viewPlayerHolder = ViewPlayerHolder(serviceLocator)
            // The controls view model is built first because the view models after it take it as a
            // dependency.
            val controlsViewModel = ControlsViewModelImpl(oasisUiDebugOptionsHolder, viewPlayerHolder)
            val disclaimerViewModel = DisclaimerViewModel(oasisUiConfigurationHolder, controlsViewModel)
            val recommendationViewModel = RecommendationViewModel(controlsViewModel)
            val seekbarViewModel = SeekbarViewModelImpl(controlsViewModel = controlsViewModel)
            val thumbnailViewModel = ThumbnailViewModel(controlsViewModel, seekbarViewModel)
            val actionBarViewModel = ActionBarViewModel(controlsViewModel, oasisUiConfigurationHolder, oasisUiDebugOptionsHolder)
            val jumpControlsViewModel = JumpControlsViewModel(controls = controlsViewModel, seekbar = seekbarViewModel)
            val playlistViewModel = PlaylistViewModel(controlsViewModel, oasisUiConfigurationHolder)

            serviceLocator.apply {
                register(ViewPlayerHolder::class.java, viewPlayerHolder)
                register(OasisNextVideoTeaserItemProvider::class.java, mockNextVideoTeaserItemProvider)
                register(Context::class.java, contextWrapper)
                register(OasisUiConfigurationHolder::class.java, oasisUiConfigurationHolder)
                register(OasisUiDebugOptionsHolder::class.java, oasisUiDebugOptionsHolder)
                register(ViewPlayerHolder::class.java, viewPlayerHolder)
                register(ControlsViewModel::class.java, controlsViewModel)
                register(DisclaimerViewModel::class.java, disclaimerViewModel)
                register(RecommendationViewModel::class.java, recommendationViewModel)
                register(PlayPauseViewModel::class.java, PlayPauseViewModel(controlsViewModel))
                register(ThumbnailViewModel::class.java, thumbnailViewModel)
                register(SeekbarViewModel::class.java, seekbarViewModel)
                register(ActionBarViewModel::class.java, actionBarViewModel)
                register(JumpControlsViewModel::class.java, jumpControlsViewModel)
                register(PlaylistViewModel::class.java, playlistViewModel)
                register(AdCountdownViewModel::class.java, AdCountdownViewModel(controlsViewModel = controlsViewModel))
                // get() runs while the argument list is evaluated, so this call must stay after
                // the registrations of its four dependencies.
                register(NextVideoTeaserViewModel::class.java, NextVideoTeaserViewModel(
                    configurationHolder = get(),
                    controlsViewModel = get(),
                    viewPlayerHolder = get(),
                    nextVideoTeaserItemProvider = get()
                ))
                register(FocusCatcher::class.java, FocusCatcher())

                // Sets the start breakpoint: TV on television devices and SMALL elsewhere. On
                // other devices onLayout later overwrites it with the value derived from the
                // measured width.
                singleton(ScreenBreakpointThemeProducer::class.java) {
                    val context = get<Context>()
                    val screenBreakpoint = if (Utils.isTelevision(context)) {
                        OasisControlsView.ScreenBreakpoint.TV
                    } else {
                        OasisControlsView.ScreenBreakpoint.SMALL
                    }
                    ScreenBreakpointThemeProducer(context, screenBreakpoint)
                }
                prototype(ControlsViewFactory::class.java) { MobileControlsViewFactory() }
                prototype(ControlsViewProducer::class.java) {
                    ControlsViewProducer(
                        get(ControlsViewModel::class.java),
                        get(RecommendationViewModel::class.java),
                        get(ScreenBreakpointThemeProducer::class.java),
                        get(ControlsViewFactory::class.java)
                    )
                }
                prototype(BottomContainerAdapter::class.java) {
                    BottomContainerPlaylistViewAdapter()
                }
                // getOrNull lets the controller start without an adapter. The public
                // bottomContainerAdapter property can set one later.
                singleton(BottomContainerController::class.java) {
                    BottomContainerController(
                        screenBreakpointThemeProducer = get<ScreenBreakpointThemeProducer>(),
                        controlsViewModel = get<ControlsViewModel>(),
                        recommendationViewModel = get<RecommendationViewModel>(),
                        viewPlayerHolder = get(),
                        bottomContainerAdapter = getOrNull<BottomContainerAdapter>()
                    )
                }
            }

            // On television devices a TV plugin is loaded by class name through reflection. Any
            // Throwable, such as a missing class, is logged and becomes null, so initialize is
            // skipped.
            if (Utils.isTelevision(context)) {
                val oasisUiPlugin = try {
                    @Suppress("UNCHECKED_CAST")
                    (Class.forName("de.renmezo.oasisplayer.tv.OasisTvUiPlugin") as Class<OasisUiPlugin>).newInstance()
                } catch (t: Throwable) {
                    Logger.error(t, "Could not load Oasis TV UI plugin")
                    null
                }
                oasisUiPlugin?.initialize()
            }
            // Wraps the Context registered at this point in the Oasis theme and registers it
            // again, so later get<Context>() calls, including the inflation of viewBinding, see
            // the themed context.
            serviceLocator.register(Context::class.java, ensureOasisTheme(serviceLocator.get<Context>()))
            return serviceLocator
        }
    }

    public enum class ControlsType {
        Audio,
        VoD,
        Live,
        Ad,
        Error,
        Loading,
        Recommendations;

        companion object {
            /**
             * Branches are checked top to bottom, so earlier conditions win. An ad that also has
             * an error yields Error, and an audio-only livestream yields Audio. Recommendations
             * appear only for ready, non-audio, non-ad, non-live content. isAudioOnly is nullable,
             * and null counts as not audio.
             */
            fun fromUiState(uiState: UiState, recommendationState: RecommendationState): ControlsType {
                return when {
                    uiState.error != null -> Error
                    !uiState.isReadyForPlayback -> Loading
                    uiState.isAudioOnly == true -> Audio
                    uiState.isAd -> Ad
                    uiState.isLivestream -> Live
                    recommendationState.isVisible -> Recommendations
                    else -> VoD
                }
            }
        }
    }

    // SMALL, MEDIUM and LARGE come from the measured width; TV is chosen only from the device type
    // in the locator.
    public enum class ScreenBreakpoint {
        SMALL, MEDIUM, LARGE, TV
    }

    // Converts the pixel width to dp and buckets it. 1080 px at density 2.625 is about 411 dp,
    // giving SMALL. 1600 px at density 2.0 is 800 dp, giving MEDIUM. 1920 px at density 2.0 is 960
    // dp, giving LARGE. A width of 0 before the first layout gives SMALL.
    private val screenBreakpoint get() = when {
        width / resources.displayMetrics.density < 500f -> ScreenBreakpoint.SMALL
        width / resources.displayMetrics.density < 900f -> ScreenBreakpoint.MEDIUM
        else -> ScreenBreakpoint.LARGE
    }

    private val isTvLayout = Utils.isTelevision(context)
    private var currentView: View? = null
    @InternalOasisApi
    public val serviceLocator: ServiceLocator = createUiServiceLocator(context)
    private val viewPlayerHolder: ViewPlayerHolder = serviceLocator.get()
    private val controlsViewModel: ControlsViewModel = serviceLocator.get()
    private val bottomContainerController: BottomContainerController = serviceLocator.get()
    private val nextVideoTeaserViewModel: NextVideoTeaserViewModel = serviceLocator.get()
    private val nextVideoTeaserItemProvider: OasisNextVideoTeaserItemProvider = serviceLocator.get()
    private val controlsViewProducer: ControlsViewProducer = serviceLocator.get()
    private val focusCatcher: FocusCatcher = serviceLocator.get()
    private val screenBreakpointThemeProducer: ScreenBreakpointThemeProducer = serviceLocator.get()
    private val coroutineScope = MainScope()
    // Inflates into this view as the parent, using the themed Context from the locator.
    private val viewBinding: OasisControlsViewBinding =
        OasisControlsViewBinding.inflate(LayoutInflater.from(serviceLocator.get<Context>()), this)

    /**
     * Listeners notified when the visibility of the controls changes.
     */
    private val viewListeners: MutableSet<OasisUiViewListener> = CopyOnWriteArraySet()

    // Listeners live in a CopyOnWriteArraySet, so adding the same listener twice keeps one entry.
    // Adding a listener during a notification pass is allowed.
    public fun addViewListener(listener: OasisUiViewListener) {
        viewListeners.add(listener)
    }

    /**
     * Stores the Configuration data.
     */
    private val configurationHolder: OasisUiConfigurationHolder = serviceLocator.get()

    /**
     * Holds options for debug purposes.
     */
    private val debugOptionsHolder: OasisUiDebugOptionsHolder = serviceLocator.get()

    /**
     * Set OasisUiConfiguration to configure Oasis Player UI.
     */
    public var configuration: Configuration by configurationHolder
    // Delegated to the view model, so each read gives its state at that moment.
    private val controlsState: ControlsState by controlsViewModel

    /**
     * Set OasisUiDebugOptions to activate debug options for the UI.
     */
    public var debugOptions: DebugOptions by debugOptionsHolder

    // Reads and writes go straight to the shared controller, which was built with whatever adapter
    // the locator held at that time.
    public var bottomContainerAdapter: BottomContainerAdapter?
        get() = bottomContainerController.adapter
        set(value) { bottomContainerController.adapter = value }

    /**
     * Adapter responsible for supplying data to content shown in NextVideoTeaserView.
     */
    public var nextVideoTeaserAdapter: NextVideoTeaserAdapter
        get() = nextVideoTeaserViewModel.adapter
        set(adapter) {
            nextVideoTeaserViewModel.adapter = adapter
        }

    // Stored in the holder that the controls view model, the next-video teaser view model and the
    // bottom container controller were built with.
    public var oasisPlayer: OasisPlayer?
        get() = viewPlayerHolder.player
        set(value) {
            viewPlayerHolder.player = value
        }

    public data class DebugOptions(
        val disableAutoHide: Boolean = false,
        val showSkipAdsButton: Boolean = false
    )

    public data class Configuration(
        val hideFullscreenButton: Boolean = false,
        val hideActionBar: Boolean = false,
        val showCloseButton: (() -> Unit)? = null,
        val disclaimerDuration: Int = 3,
        val shareCallback: ((ContentResource) -> Unit)? = null,
        val showPlaylistButtons: Boolean = true,
        val nextVideoTeaserDuration: Int = 10,
        val actionMenuIconLimit: Int = 4,
        val showChromecastOnPortrait: Boolean = false,
        val hasBeenTruncatedOnTv: Boolean = false
    )

    // Runs after the initializers above it, so viewBinding is already inflated. The shared
    // FocusCatcher is first unhooked from any view it pointed at. It is then bound to this
    // layout's catcher view, which is made focusable even in touch mode so it can take focus.
    init {
        focusCatcher.view?.onFocusChangeListener = null
        focusCatcher.view = viewBinding.focusCatcher
        viewBinding.focusCatcher.apply {
            onFocusChangeListener = focusCatcher.focusListener
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Notifies listeners only when isVisible changes, not on every state emission.
        coroutineScope.launch {
            controlsViewModel.stateFlow
                .distinctUntilChangedBy { it.isVisible }
                .collect { state -> viewListeners.forEach { it.onUiChanged(state.isVisible) } }
        }
        // Each view the producer emits is handed to updateCurrentView.
        coroutineScope.launch {
            controlsViewProducer.viewsFlow.collect(::updateCurrentView)
        }
    }

    private fun updateCurrentView(view: View) {
        // An equal view emitted again is ignored, so repeated emissions don't remove and re-add
        // it.
        if (currentView != view) {
            // On TV, focus moves to the catcher before the old view, which may hold focus, is
            // removed.
            if (isTvLayout) focusCatcher.view?.requestFocus()
            currentView?.let { v -> viewBinding.container.removeView(v) }
            viewBinding.container.addView(view)
            currentView = view
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancelChildren stops both collectors but leaves the scope active, so the next
        // onAttachedToWindow can launch them again; cancel() on the scope would prevent that.
        coroutineScope.coroutineContext.cancelChildren()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // On TV the breakpoint set when the producer was created is kept. Elsewhere it follows the
        // width after each layout pass.
        if (!isTvLayout) {
            val screenBreakpoint = screenBreakpoint
            screenBreakpointThemeProducer.breakpointState.value = screenBreakpoint
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(event)
        // Touches while the ad view is shown pass through without changing control visibility.
        if (currentView is AdUiView) return handled

        // Runs for every motion event, down, move and up alike. A touch that no child handled
        // while the controls are visible hides them. Every other touch shows them: a handled tap
        // on a button while visible gives Show, and any tap while hidden gives Show.
        controlsViewModel.dispatch(
            when {
                !handled && controlsState.isVisible -> ControlsAction.Hide
                controlsState.isVisible -> ControlsAction.Show
                else -> ControlsAction.Show
            }
        )
        return handled
    }
}
