package io.wondrous.sns.broadcast.streamerButtons

import android.content.SharedPreferences
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.battles.start.BattlesStartDialog
import io.wondrous.sns.broadcast.BroadcastLevelsViewModel
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationViewModel
import io.wondrous.sns.broadcast.settingsMenu.BroadcastGiftAudioPreference
import io.wondrous.sns.broadcast.settingsMenu.BroadcastHeartsVisibilityPreference
import io.wondrous.sns.broadcast.settingsMenu.StreamerMirrorPreviewPreference
import io.wondrous.sns.broadcast.settingsMenu.StreamerSettingsMenuUseCase
import io.wondrous.sns.challenges.bottomsheet.ChallengesBottomSheetDialogFragment
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.follower_blast.FollowerBlastHelper
import io.wondrous.sns.followers.FollowersViewModel
import io.wondrous.sns.followers.followersViewModelFactory
import io.wondrous.sns.goals.CreateGoalDialog
import io.wondrous.sns.leaderboard.main.LeaderboardDialogFragment
import io.wondrous.sns.levels.progress.streamer.LevelStreamerProgressDialogFragment
import io.wondrous.sns.polls.start.PollsWithTimerStartDialog
import io.wondrous.sns.streamer.effects.StreamerEffectsBottomSheetFragment
import io.wondrous.sns.streamer.effects.StreamerTouchUpSelectedPreference
import io.wondrous.sns.streamer.settings.StreamerSettingBottomSheetFragment
import io.wondrous.sns.streamer.settings.StreamerSettingsArgs
import io.wondrous.sns.ui.views.SnsStreamerMenuView

/**
 * The live streamer's menu bar on their stream screen ([screen]): the bar shows the buttons and the
 * overflow menu the items that the streamer interface config orders for the broadcast, and a picked
 * button or item opens its sheet over the screen (the timed poll, the goal, the battles start, the
 * effects of the magic menu, the streamer settings, the leaderboards, the streamer's level, the
 * streamer's challenges, the follower blast) or the guest requests.
 */
internal class StreamerMenuHandler(
    private val screen: Fragment,
    private val menuView: SnsStreamerMenuView,
    private val component: SnsComponent,
    private val guestNavigation: GuestNavigationViewModel,
    private val streamerName: () -> String
) : SnsStreamerMenuView.SnsStreamerMenuListener {

    private val disposables = CompositeDisposable()
    private val configRepository = component.get(ConfigRepository::class.java)
    private val preferences = component.get(SharedPreferences::class.java)
    private val settingsMenu = StreamerSettingsMenuUseCase(configRepository, component.get(BattlesRepository::class.java),
        BroadcastGiftAudioPreference(preferences), BroadcastHeartsVisibilityPreference(preferences), StreamerMirrorPreviewPreference(preferences))
    private val followers = ViewModelProvider(screen, followersViewModelFactory(component))[FollowersViewModel::class.java]
    private var settingsOrder = emptyList<String>()

    /** The bar and overflow menu take the config's orders; the follower blast's answer shows its dialog. */
    fun start() {
        menuView.menuListener = this
        disposables.add(StreamerButtonsUseCase(configRepository, component.get(SnsFeatures::class.java))
            .getStreamerOverflowConfig(BroadcastMode.Default)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ config ->
                BAR_BUTTONS.forEach { name ->
                    menuView.getViewForMenuName(name)?.visibility = if (name in config.streamerButtonsSortOrder) View.VISIBLE else View.GONE
                }
                menuView.setOverflowOrder(config.streamerOverflowSortOrder)
                settingsOrder = config.streamerSettingsSortOrder
            }, {}))
        disposables.add(followers.blastEvents.observeOn(AndroidSchedulers.mainThread())
            .subscribe { FollowerBlastHelper.showFollowerBlast(it, screen.childFragmentManager, screen.resources) })
        disposables.add(followers.blastErrors.observeOn(AndroidSchedulers.mainThread()).subscribe { showError() })
    }

    /** The overflow button shows the streamer's running timed boost ([levels]) until its countdown ends. */
    fun showBoosts(levels: BroadcastLevelsViewModel) {
        disposables.add(levels.activeStreamerBoost.map { true }.mergeWith(levels.boostCountdown)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(menuView::setBoostsActive) {})
    }

    fun stop() = disposables.clear()

    override fun onMenuItemSelected(menuName: String) {
        val sheets = screen.childFragmentManager
        when (menuName) {
            "polls" -> PollsWithTimerStartDialog().show(sheets, menuName)
            "goals" -> CreateGoalDialog().show(sheets, menuName)
            "battles" -> BattlesStartDialog().show(sheets, menuName)
            "guest" -> guestNavigation.onBroadcasterGuestButtonClicked(streamerName())
            "leaderboard" -> LeaderboardDialogFragment().show(sheets, menuName)
            "rank" -> LevelStreamerProgressDialogFragment.showIfNotShown(screen)
            "challenges" -> ChallengesBottomSheetDialogFragment.show(screen.requireActivity(), ChallengeGroup.STREAMER, SOURCE, menuName)
            "favoriteBlast" -> followers.retryFavoritesBlastSignal.onNext(Unit)
            // the magic menu's effects in its config's order; touch-up is on while the streamer keeps it selected
            "magicMenu" -> disposables.add(configRepository.magicMenuConfig.firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ config ->
                    val touchUp = StreamerTouchUpSelectedPreference(preferences).get()
                    val effects = config.getOrder().map { StreamerSettingsArgs(it, it == StreamerEffectsBottomSheetFragment.STREAMER_TOUCH_UP && touchUp) }
                    StreamerEffectsBottomSheetFragment().apply { arguments = bundleOf(EFFECTS_ARG to ArrayList(effects)) }.show(sheets, menuName)
                }, { showError() }))
            // the settings that the config's settings order lists, each from the streamer's stored choice
            "streamerSettings" -> disposables.add(settingsMenu.getStreamerSettings(settingsOrder).firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ settings ->
                    StreamerSettingBottomSheetFragment().apply { arguments = bundleOf(SETTINGS_ARG to ArrayList(settings)) }.show(sheets, menuName)
                }, { showError() }))
        }
    }

    override fun onPopupVisibilityChanged(visible: Boolean) {
        menuView.menuVisible = visible
    }

    private fun showError() {
        screen.context?.let { Toast.makeText(it, R.string.sns_error_unknown, Toast.LENGTH_SHORT).show() }
    }

    private companion object {
        const val SOURCE = "streamerMenu"
        const val EFFECTS_ARG = "StreamerEffects:streamerEffectsList"
        const val SETTINGS_ARG = "streamer_settings_list_args"

        /** The bar's buttons by menu name; the config's bar order picks the ones shown. */
        val BAR_BUTTONS = listOf(
            "streamerSettings", "leaderboard", "camera", "nextDate", "nextDateSettings", "nextDatePrompts", "polls", "rank",
            "favoriteBlast", "mute", "giftAudio", "editDescription", "items", "challenges", "streamTagging", "nextGuest",
            "nextGuestSettings", "battles", "guest", "magicMenu", "goals"
        )
    }
}
